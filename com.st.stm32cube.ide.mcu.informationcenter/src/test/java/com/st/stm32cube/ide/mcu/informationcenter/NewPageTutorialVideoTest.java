/*
 * Closes any open intro, runs the tutorialVideos command, then pumps the display until the browser
 * widget found under the active shell shows welcome/videos.html.
 */
package com.st.stm32cube.ide.mcu.informationcenter;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.intro.IIntroManager;
import org.junit.jupiter.api.Test;

/**
 * The tutorial videos command shows videos.html in the intro.
 */
class NewPageTutorialVideoTest {

	@Test
	void commandShowsVideosPageInTheIntro() throws Exception {
		IIntroManager manager = PlatformUI.getWorkbench().getIntroManager();
		if (manager.getIntro() != null) {
			manager.closeIntro(manager.getIntro());
		}
		PlatformUI.getWorkbench().getService(IHandlerService.class)
				.executeCommand("com.st.stm32cube.ide.mcu.informationcenter.tutorialVideos", null);

		Display display = Display.getCurrent();
		String url = "";
		// The page loads asynchronously, so each pass dispatches events and searches the widget
		// tree again, for up to 10 s; a missing browser counts as an empty URL.
		for (long end = System.currentTimeMillis() + 10000; !url.endsWith("/welcome/videos.html")
				&& System.currentTimeMillis() < end;) {
			display.readAndDispatch();
			Browser browser = IntroLinks.find(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Browser.class);
			url = browser == null ? "" : browser.getUrl();
		}
		assertTrue(manager.getIntro() != null && url.endsWith("/welcome/videos.html"), url);
	}
}
