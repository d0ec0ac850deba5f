/*
 * Stand-in for the UI helper of the wider IDE, which is not part of this project: it opens a URL
 * in the workbench's external browser (the program chosen in the Web Browser preferences).
 */
package com.st.stm32cube.ide.common.ui.exposed;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class UiHelper {

	public static void openExternalBrowser(URL url) {
		try {
			PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(url);
		} catch (PartInitException e) {
			Platform.getLog(UiHelper.class).error("Failed to open external browser on " + url, e); //$NON-NLS-1$
		}
	}

	public static void openExternalBrowser(String url) {
		try {
			openExternalBrowser(new URL(url));
		} catch (MalformedURLException e) {
			Platform.getLog(UiHelper.class).error("Invalid URL " + url, e); //$NON-NLS-1$
		}
	}
}
