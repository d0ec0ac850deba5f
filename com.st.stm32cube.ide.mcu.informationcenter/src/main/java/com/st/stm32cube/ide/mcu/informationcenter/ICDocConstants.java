package com.st.stm32cube.ide.mcu.informationcenter;

/**
 * Constants of the information center technical documentation.
 */
public class ICDocConstants {
	/** Internal info-center public extension-point to provide contributors documentation facilities */
	final static String EXTENSION_POINT_PROVIDER_DOCS = "com.st.stm32cube.ide.mcu.informationcenter.docs"; //$NON-NLS-1$

	/**
	 * These are names used when reading contributions to EXTENSION_POINT_PROVIDER_DOCS.
	 */
	final static String EXTENSION_ID = "id"; //$NON-NLS-1$
	final static String EXTENSION_SECTION_HEADER_PREFIX = "DocumentGroup"; //$NON-NLS-1$
	final static String EXTENSION_DOCUMENT_PREFIX = "Document"; //$NON-NLS-1$

	/** Help View identifier */
	final static String HELP_VIEW_ID = "org.eclipse.help.ui.HelpView"; //$NON-NLS-1$

	/**
	 * This is the name of the generated technical-documentation page.
	 */
	final static String TPL_OUTPUT = "tech-doc.html"; //$NON-NLS-1$
	/**
	 * The trailing slash lets a file name be appended directly: "welcome/" + TPL_OUTPUT gives
	 * "welcome/tech-doc.html". It matches the "welcome" entry that Activator.getWelcomeLocation
	 * resolves.
	 */
	final static String TPL_RESOURCE_FOLDER = "welcome/"; //$NON-NLS-1$

	/** Welcome page technical documentation intro template file (at the document beginning) */
	final static String TPL_FILE_INTRO = "template/tech-doc-intro.tpl"; //$NON-NLS-1$

	/** Welcome page technical documentation intro template file for a section */
	final static String TPL_FILE_SH_INTRO = "template/tech-doc-section-header-intro.tpl"; //$NON-NLS-1$

	/** Welcome page technical documentation section header template string */
	final static String TPL_SECTION_HEADER = "!SECTION-HEADER!"; //$NON-NLS-1$

	/** Welcome page technical documentation document template file for one document */
	final static String TPL_FILE_DOCUMENT = "template/tech-doc-document.tpl"; //$NON-NLS-1$

	/** Welcome page technical documentation document template string for document title */
	final static String TPL_DOC_TITLE = "!TITLE!"; //$NON-NLS-1$

	/** Welcome page technical documentation document template string for document version title */
	final static String TPL_DOC_VERSION = "!VERSION!"; //$NON-NLS-1$

	/** Welcome page technical documentation document template string for document type */
	final static String TPL_DOC_FILETYPE = "!FILETYPE!"; //$NON-NLS-1$

	/** Welcome page technical documentation document template string for document description */
	final static String TPL_DOC_DESCRIPTION = "!DESCRIPTION!"; //$NON-NLS-1$

	/** Welcome page technical documentation argument template string for information center action */
	final static String TPL_DOC_ARG = "!ARG!"; //$NON-NLS-1$

	/** Welcome page technical documentation footer template file (After all section headers) */
	final static String TPL_FILE_SH_FOOTER = "template/tech-doc-section-header-footer.tpl"; //$NON-NLS-1$

	/** Welcome page technical documentation footer template file (At the end of document) */
	final static String TPL_FILE_FOOTER = "template/tech-doc-footer.tpl"; //$NON-NLS-1$

	/** URL opening action */
	final static String IC_OPEN_URL = "http://org.eclipse.ui.intro/openURL?"; //$NON-NLS-1$

	/** URL action parameter for web page opening */
	final static String IC_ARG_URL = "url"; //$NON-NLS-1$

	/** URL action parameter for file path opening */
	final static String IC_ARG_PATH = "path"; //$NON-NLS-1$

	/**
	 * URL action parameter precising the identifier of the <i>plugin</i> containing the <i>file</i> to open
	 */
	final static String IC_ARG_PLUGIN = "plugin"; //$NON-NLS-1$

	/**
	 * URL action parameter precising the filename of the resource to open
	 */
	final static String IC_ARG_FILE = "file"; //$NON-NLS-1$

	/** Info center URL argument separator */
	final static String IC_ARG_SEPARATOR = "&amp;"; //$NON-NLS-1$
}
