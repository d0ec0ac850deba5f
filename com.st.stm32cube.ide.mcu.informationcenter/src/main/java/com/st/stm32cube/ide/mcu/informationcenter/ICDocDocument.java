package com.st.stm32cube.ide.mcu.informationcenter;

import com.st.stm32cube.common.logger.MCULoggerPlugin;

import java.io.IOException;
import java.net.URL;
import java.util.Comparator;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * The Technical Documentation description, linked to a Document extension-point contribution.
 */
public class ICDocDocument implements Comparable<ICDocDocument> {

	// Required fields
	final String contributor;

	// Optional fields
	final String title;
	final String path;
	final String description;
	final String fileType;
	/**
	 * This is not final; it stays 0 when the attribute is missing or not an integer.
	 */
	Integer prio;

	/**
	 * Build a Technical Documentation Document from the extension point contribution
	 *
	 * @param elem
	 *            extension point
	 */
	public ICDocDocument(IConfigurationElement elem) {
		// The contributing bundle's namespace, later used as a bundle ID in getAbsolutePath.
		contributor = elem.getNamespaceIdentifier();
		// getAttribute returns null for any attribute that is not given.
		title = elem.getAttribute("title"); //$NON-NLS-1$
		path = elem.getAttribute("path"); //$NON-NLS-1$
		description = elem.getAttribute("description"); //$NON-NLS-1$
		fileType = elem.getAttribute("filetype"); //$NON-NLS-1$
		String prio = elem.getAttribute("prio"); //$NON-NLS-1$
		this.prio = 0;
		try {
			// parseInt also throws NumberFormatException on null. So a missing prio is logged as a
			// warning and keeps 0: "3" gives 3, "high" gives 0.
			this.prio = Integer.parseInt(prio);
		} catch (NumberFormatException e) {
			Activator.getDefault().getLog()
					.log(new Status(IStatus.WARNING, Activator.PLUGIN_ID,
							"Faulty Prio on: " + title + " " + prio, e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Get the technical document associated <i>Contributor</i> (i.e <code>E.g. "com.st.stm32cube.ide.mcu.peripherals.gpio"</code>)
	 *
	 * @return technical document associated <i>Contributor</i>
	 */
	public String getContributor() {
		return contributor;
	}

	/**
	 * Get the technical document title (i.e <code>"Title (ver.0)"</code>)
	 * 
	 * @return technical document title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Get the technical document description
	 *
	 * @return technical document description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Get the technical document path (i.e <code>"docs/hal.html"</code> or a web URL)
	 *
	 * @return technical document path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Get the technical document file type (i.e <code>"PDF"</code>)
	 * 
	 * @return technical document file type
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * Get the technical document <i>pre-compare priority</i> (i.e <code>3</code>)
	 * 
	 * @return technical document priority
	 */
	public Integer getPrio() {
		return prio;
	}

	/**
	 * Resolve the document path inside the contributor bundle to an absolute local file path.
	 *
	 * @return Absolute file path, or an empty string if the contributor or the resource is unknown
	 *         or cannot be resolved
	 */
	public String getAbsolutePath() {
		Bundle b = Platform.getBundle(contributor);
		if (b == null) {
			MCULoggerPlugin.logErrorMessage(Activator.PLUGIN_ID, " Unknown contributor " + contributor); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}

		// A null result means the bundle has no such resource, and the caller then gets "".
		URL url = b.getResource(path);

		if (url == null) {
			MCULoggerPlugin.logErrorMessage(Activator.PLUGIN_ID,
					" Unknown resource contributor:" + contributor + " file:" + path); //$NON-NLS-1$ //$NON-NLS-2$
			return ""; //$NON-NLS-1$
		}
		try {
			// toFileURL may copy the resource out of a packed bundle so that a local file exists.
			URL resolvedFileUrl = FileLocator.toFileURL(url);
			return resolvedFileUrl.getPath();
		} catch (IOException e) {
			MCULoggerPlugin.logException(Activator.PLUGIN_ID, e,
					" Exception url: " + url.getPath() + " contributor: " + contributor + " file:" + path); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Main comparison method of the technical documents by <i>pre-compare priority</i>
	 *
	 * @param dd
	 *            the other document description
	 * @return Sort comparison int result that can be positive (<code>dd</code> < <code>this</code>),
	 * 						negative (<code>dd</code> > <code>this</code>) or zero (<code>dd</code> == <code>this</code>)
	 */
	@Override
	public int compareTo(ICDocDocument dd) {
		// A lower prio sorts first, so prio 1 comes before prio 3; equal prios fall back to title
		// order.
		int result = getPrio() - dd.getPrio();
		if (result != 0)
			return result;

		return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(getTitle(), dd.getTitle());
	}

	/**
	 * Check if the String is a valid URL
	 * 
	 * @param str
	 *            URL string
	 * @return true, if is URL
	 */
	private static boolean isURL(String str) {
		try {
			new URL(str);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Build hyperlink argument
	 * 
	 * @param arg
	 *            function argument String
	 * @param val
	 *            argument value String
	 * @return <code>String</code> - like <b>[arg]=[value]</b>
	 */
	private static String makeArg(String arg, String val) {
		// The value is not encoded, so it goes into the link exactly as given.
		return arg + "=" + val; //$NON-NLS-1$
	}

	/**
	 * Compose the <code>path</code> argument to render in the welcome page anchor tag.
	 * <p>
	 * If the document <i>path</i> is a correct URL, then an <i>[url][path]</i> argument is used as <code>path</code> argument else
	 * the <i>[path][absolute path]</i> absolute path is used.
	 *
	 * @return The <code>path</code> URL argument to render in the welcome page (e.g. <code>"url=..."</code>)
	 */
	public String getArgPath() {
		// Web links pass through unchanged; anything else becomes "path=" plus the resolved file.
		// That file is empty when it cannot be resolved.
		if (isURL(path)) {
			return makeArg(ICDocConstants.IC_ARG_URL, path);
		} else {
			return makeArg(ICDocConstants.IC_ARG_PATH, getAbsolutePath());
		}
	}

}
