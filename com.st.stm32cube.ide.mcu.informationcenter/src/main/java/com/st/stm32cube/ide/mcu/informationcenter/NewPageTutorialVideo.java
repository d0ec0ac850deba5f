/*
 * Command handler that opens the intro and shows the videos.html page from the welcome location
 * inside it, using the same intro URL form as the documentation page.
 */
package com.st.stm32cube.ide.mcu.informationcenter;

import com.st.stm32cube.common.logger.MCULoggerPlugin;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.config.IIntroURL;
import org.eclipse.ui.intro.config.IntroURLFactory;

public class NewPageTutorialVideo implements IHandler  {

	public NewPageTutorialVideo() {
	}
	
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	
	@Override
	public void dispose() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The intro is brought up in full, non-standby mode before the page URL is executed in it.
		PlatformUI.getWorkbench().getIntroManager().showIntro(null,false);
		File htmlFile = null;
		
		try {
		// The path is the welcome location plus the platform separator plus "videos.html". The
		// catch shows that the location lookup can throw IOException or URISyntaxException.
		htmlFile = new File(Activator.getWelcomeLocation() + File.separatorChar + "videos.html" );
		final StringBuilder url = new StringBuilder();
        url.append(ICDocConstants.IC_OPEN_URL);
        url.append("url=");
		
			url.append(htmlFile.toURI().toURL().toString());
			IIntroURL introUrl = IntroURLFactory.createIntroURL(url.toString());
			introUrl.execute();
		} catch (IOException | URISyntaxException e){
			// If the location lookup failed, htmlFile is still null and is logged as such.
			MCULoggerPlugin.logException(Activator.PLUGIN_ID, e, "open url failed " + htmlFile);
		}
		
		// Always returns null, whether or not the page opened.
		return null;
	}

	@Override
	public boolean isEnabled() {
		// The handler is always enabled and always handled, and listener registration is ignored.
		return true;
	}

	@Override
	public boolean isHandled() {
		return true;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
	}


}
