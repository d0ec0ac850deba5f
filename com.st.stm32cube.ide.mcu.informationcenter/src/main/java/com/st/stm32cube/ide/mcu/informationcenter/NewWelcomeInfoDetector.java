/*
 * Reports new intro content once per plugin version, using a marker file named after the bundle
 * version in the plugin state location. If the marker exists the answer is false. Otherwise it
 * tries to show the intro at its home page, creates the marker, and answers true. For version
 * 1.2.3, the marker is a file named "1.2.3" in that folder.
 */
package com.st.stm32cube.ide.mcu.informationcenter;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.intro.impl.model.IntroPartPresentation;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;
import org.eclipse.ui.intro.IntroContentDetector;
import org.eclipse.ui.intro.config.CustomizableIntroPart;
import org.osgi.framework.Version;

public class NewWelcomeInfoDetector extends IntroContentDetector {

	@SuppressWarnings("restriction")
	@Override
	public boolean isNewContentAvailable() {
		try {
			IPath stateLoc = Activator.getDefault().getStateLocation();
			Version version = Activator.getDefault().getBundle().getVersion();
			File versionFile = stateLoc.append(version.toString()).toFile();
			if(versionFile.exists()) {
				return false;
			} else {
				try {
					// Any failure while showing the intro is swallowed, so the marker is still
					// created and true is still returned.
					IWorkbenchPage wbPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					if(wbPage != null) {
						//activate the problems view before showing the intro
						IViewPart view = wbPage.findView("org.eclipse.ui.views.ProblemView");
						if(view != null) {
							// The intro is shown only when an active page exists and the Problems
							// view is open in it. Otherwise only the marker is written.
							wbPage.activate(view);
							IIntroManager manager = PlatformUI.getWorkbench().getIntroManager();
							if (manager != null) {
								manager.showIntro(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), false);
								IIntroPart part = manager.getIntro();
								if(part != null && part instanceof CustomizableIntroPart ) {
									CustomizableIntroPart cip = (CustomizableIntroPart) part;
									IntroPartPresentation presentation = cip.getAdapter(IntroPartPresentation.class);
									if(presentation != null) {
										presentation.navigateHome();
									}
								}
							}
						}						
					}
				} catch (Exception e) {
					//ignore
				}
				// If creating the marker throws, the outer catch returns false, and the next check
				// tries again.
				if(!versionFile.exists()) {
					versionFile.createNewFile();					
				}
				return true;
			}
		} catch (Exception e) {
			// Any failure before the marker step, such as a missing state location, reports no new
			// content.
			return false;
		}
	}
}
