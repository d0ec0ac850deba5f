package com.st.stm32cube.ide.mcu.informationcenter;

import com.st.stm32cube.ide.common.ui.exposed.UiHelper;
import com.st.stm32cube.ide.mcu.analytics.core.MCUAnalytics;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;
import org.osgi.framework.Bundle;

/**
 * Action to decide what to do with a file or url.
 * <p>
 * If url is specified, open in external browser.
 * <p>
 * If file is specified, resolve it inside the bundle given by plugin (or the
 * intro site's plugin) and open it.
 * <p>
 * If path is specified, open the file at that path.
 * <p>
 * Text and HTML files are opened in the external browser, other files with the
 * system default application on Windows or with the IDE elsewhere.
 */
public class DefaultApplicationOpenerAction implements IIntroAction {

    /**
     * The greedy ".*\/" runs to the last slash, and the group stops before any query. For example
     * ".../embed/abc123?rel=0" gives "abc123".
     */
    Pattern videoIdPattern = Pattern.compile(".*\\/([^?]+).*");

    private void openFile(File targetFile) {

	if (targetFile.exists()) {

	    try {

		// The suffix test is case-sensitive, so ".HTML" takes the other branch.
		if (targetFile.getName().endsWith(".txt") || targetFile.getName().endsWith(".html")) { //$NON-NLS-1$ //$NON-NLS-2$
		    UiHelper.openExternalBrowser(targetFile.toURI().toURL());
		} else {
		    // Outside Windows, files other than .txt and .html open in a workbench editor rather
		    // than the system application.
		    if (Platform.getOS().equals("win32")) { //$NON-NLS-1$
			Desktop.getDesktop().open(targetFile);
		    } else {
			openFileWithIDE(targetFile);
		    }
		}

	    } catch (Exception e) {
		Activator.getDefault().getLog()
			.log(new Status(IStatus.WARNING, Activator.PLUGIN_ID,
				"Failed to open default application for file: " //$NON-NLS-1$
					+ targetFile.getPath(),
				e));
	    }
	} else {
	    Activator.getDefault().getLog().log(new Status(IStatus.WARNING, Activator.PLUGIN_ID,
		    "Failed to open file: " + targetFile.getPath())); //$NON-NLS-1$
	}
    }

    @Override
    public void run(IIntroSite site, Properties params) {

	// Only one parameter is handled, in the order url, then file, then path.
	if (params.containsKey(ICDocConstants.IC_ARG_URL)) {

	    String url = params.getProperty(ICDocConstants.IC_ARG_URL);

	    // The first matching substring decides the event, so a URL that matches several keys is
	    // counted under the earliest test.
	    if (url.contains("twitter")) { //$NON-NLS-1$
		MCUAnalytics.registerEvent(null, "toTwitter"); //$NON-NLS-1$
	    } else if (url.contains("facebook")) { //$NON-NLS-1$
		MCUAnalytics.registerEvent(null, "toFacebook"); //$NON-NLS-1$
	    } else if (url.contains("youtube")) { //$NON-NLS-1$
		if (url.contains("embed")) { //$NON-NLS-1$
		    Matcher matcher = videoIdPattern.matcher(url);
		    if (matcher.matches()) {
			MCUAnalytics.registerData(null, "TutorialVideo_ID", matcher.group(1)); //$NON-NLS-1$
		    }
		} else {
		    MCUAnalytics.registerEvent(null, "toYoutube"); //$NON-NLS-1$
		}
	    } else if (url.equalsIgnoreCase("https://www.st.com/")) { //$NON-NLS-1$
		MCUAnalytics.registerEvent(null, "toST_Home"); //$NON-NLS-1$
	    } else if (url.contains("community.st.com")) { //$NON-NLS-1$
		MCUAnalytics.registerEvent(null, "toSTCommunity"); //$NON-NLS-1$
	    } else if (url.contains("product-longevity")) { //$NON-NLS-1$
		MCUAnalytics.registerEvent(null, "toST_Longevity_commitment"); //$NON-NLS-1$
	    } else if (url.contains("stm32cubemx")) { //$NON-NLS-1$
		MCUAnalytics.registerEvent(null, "ExtTools_CubeMX_webpage"); //$NON-NLS-1$
	    } else if (url.contains("stm32cubemonitor")) { //$NON-NLS-1$
		MCUAnalytics.registerEvent(null, "ExtTools_CubeMonitor_webpage"); //$NON-NLS-1$
	    } else if (url.contains("stm32cubemonpwr")) { //$NON-NLS-1$
		MCUAnalytics.registerEvent(null, "ExtTools_CubeMonitorPower_webpage"); //$NON-NLS-1$
	    } else if (url.contains("stm32cubemonrf")) { //$NON-NLS-1$
		MCUAnalytics.registerEvent(null, "ExtTools_CubeMonitorRF_webpage"); //$NON-NLS-1$
	    } else if (url.contains("stm32cubemonucpd")) { //$NON-NLS-1$
		MCUAnalytics.registerEvent(null, "ExtTools_CubeMonitorUCPD_webpage"); //$NON-NLS-1$
	    } else if (url.contains("stm32cubeprog")) { //$NON-NLS-1$
		MCUAnalytics.registerEvent(null, "ExtTools_CubeProgrammer_webpage"); //$NON-NLS-1$
	    } else if (url.contains("eds.st.com")) { //$NON-NLS-1$
		MCUAnalytics.registerEvent(null, "ExtTools_eDesignSuite_launch"); //$NON-NLS-1$
	    } else if (url.contains("algobuilder")) { //$NON-NLS-1$
		MCUAnalytics.registerEvent(null, "ExtTools_AlgoBuilder_webpage"); //$NON-NLS-1$
	    } else if (url.contains("st-mc-suite")) { //$NON-NLS-1$
		MCUAnalytics.registerEvent(null, "ExtTools_STMCSuite_launch"); //$NON-NLS-1$
	    } else {
		MCUAnalytics.registerData(null, "CubeIDE_infoCenter_open", //$NON-NLS-1$
			url.replaceFirst("^https?://", "")); //$NON-NLS-1$ //$NON-NLS-2$
	    }
	    UiHelper.openExternalBrowser(url);
	} else if (params.containsKey(ICDocConstants.IC_ARG_FILE)) {

	    String fileName = (String) params.get(ICDocConstants.IC_ARG_FILE);

	    String pluginId;
	    if (params.containsKey(ICDocConstants.IC_ARG_PLUGIN)) {
		pluginId = (String) params.get(ICDocConstants.IC_ARG_PLUGIN);
	    } else {
		// Without a plugin parameter, the file is looked up in the bundle of the intro site.
		pluginId = site.getPluginId();
	    }

	    try {
		Bundle bundle = Platform.getBundle(pluginId);
		// A missing bundle or bundle location makes this do nothing, and nothing is logged.
		if (bundle != null) {
		    File resolvedFile = FileLocator.getBundleFile(bundle);
		    if (resolvedFile != null) {
			// For a packed bundle this path does not exist, and openFile logs a warning.
			File targetFile = new File(resolvedFile, fileName);

			MCUAnalytics.registerData(null, "CubeIDE_infoCenter_open", targetFile.getName()); //$NON-NLS-1$

			openFile(targetFile);
		    }
		}
	    } catch (IOException e) {
		Activator.getDefault().getLog()
			.log(new Status(IStatus.WARNING, Activator.PLUGIN_ID,
				"Failed to open default application for file: " //$NON-NLS-1$
				+ fileName, e));
	    }
	} else if (params.containsKey(ICDocConstants.IC_ARG_PATH)) {

	    String fileName = (String) params.get(ICDocConstants.IC_ARG_PATH);
	    // The path is used as given; ICDocDocument.getArgPath passes an absolute path here.
	    File targetFile = new File(fileName);

	    MCUAnalytics.registerData(null, "CubeIDE_infoCenter_open", targetFile.getName()); //$NON-NLS-1$

	    openFile(targetFile);
	}
    }

    /**
     * Uses the eclipse integration to open files (located on the user's computer)
     * in the appropriate editor
     * 
     * @param targetFile
     *            File to open
     */
    private void openFileWithIDE(File targetFile) {
	IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	IFileStore fileStore = EFS.getLocalFileSystem().fromLocalFile(targetFile);

	try {
	    if (fileStore != null) {
		IDE.openEditorOnFileStore(activePage, fileStore);
	    } else {
		Activator.getDefault().getLog()
			.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID,
				"Failed to locate file: " + targetFile)); //$NON-NLS-1$
	    }
	} catch (PartInitException e) {
	    Activator.getDefault().getLog().log(
		    new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Failed to open file with IDE", e)); //$NON-NLS-1$
	}
    }

}
