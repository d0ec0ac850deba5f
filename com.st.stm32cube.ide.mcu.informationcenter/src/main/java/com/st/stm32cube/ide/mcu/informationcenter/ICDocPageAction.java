/*
 * Builds the documentation start page of the information center from extension contributions,
 * stores it in this plugin's state folder and opens it in the intro browser. run drives the flow.
 * generateHTML collects section headers and their documents from the extension registry, merges
 * headers with the same title, and sorts them. It then fills template snippets read from this
 * bundle by fileToString. copyResourceFolder puts the bundled template resources into the same
 * folder, and the finished page is written there and opened through an intro URL.
 */
package com.st.stm32cube.ide.mcu.informationcenter;

import com.st.stm32cube.common.logger.MCULoggerPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;
import org.eclipse.ui.intro.config.IIntroURL;
import org.eclipse.ui.intro.config.IntroURLFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.BundleWiring;

public class ICDocPageAction implements IIntroAction {

	/**
	 * copy the bundled welcome resources to the given location
	 */
	public void copyResourceFolder(File dest) {
		
		// Nothing is copied when the bundle or its wiring cannot be resolved; the problem is only
		// logged and the method returns normally.
		final Bundle bundle = Platform.getBundle(Activator.PLUGIN_ID);
		
		if(bundle != null ) {
			final BundleWiring bundleWiring = bundle.adapt(BundleWiring.class);
			if(bundleWiring!=null) {
					
				final String baseFolder = ICDocConstants.TPL_RESOURCE_FOLDER;
				// The recursive listing returns every entry below the template folder, including
				// directory entries, which end with "/".
				final Collection<String> resources = bundleWiring.listResources(baseFolder, null,
			               BundleWiring.FINDENTRIES_RECURSE);
		
				for(String res: resources) {
					// Directory entries are skipped; the folders they stand for are created on
					// demand from each file's parent path.
					if(res != null && !(res.endsWith("/"))) {
						// Stripping the base folder prefix re-roots the tree at dest, so a
						// resource named base folder + "img/logo.png" is written to
						// dest/img/logo.png.
						File targetResource = new File(dest, res.substring(baseFolder.length()) );
						
						try {
							// A failure here is logged but does not stop the copy attempt below,
							// which then fails and logs its own error.
							Files.createDirectories(targetResource.getParentFile().toPath());
						} catch (IOException e) {
							MCULoggerPlugin.logException(Activator.PLUGIN_ID, e, 
									NLS.bind("Unable to create directories for resource \"{0}\"", targetResource.getName()));
						}
						
						// With substituteArgs false the path is used literally, and
						// FileOutputStream replaces any copy left by an earlier run.
						try(InputStream is = FileLocator.openStream(bundle, new Path(res), false); 
								OutputStream os = new FileOutputStream(targetResource) ) {
							IOUtils.copy(is, os);
						} catch (IOException e) {
							MCULoggerPlugin.logException(Activator.PLUGIN_ID, e, 
									NLS.bind("Unable to copy resource \"{0}\" to \"{1}\"", res, dest.getName()));
						}					
					}
				}
			} else { 
				MCULoggerPlugin.logErrorMessage(Activator.PLUGIN_ID,	"Unable to resolve bundle wiring"); 
			} 
		} else { 
			MCULoggerPlugin.logErrorMessage(Activator.PLUGIN_ID,	"Unable to resolve bundle");	
		}
	}

	/**
	 * read a file from a plugin and return it as string
	 */
	public String fileToString(String pluginId, String location) {
		// Returns "" when the bundle is unknown or reading fails, so callers can append or replace
		// without null checks. Lines are joined with "\n", so line endings are normalised and the
		// final newline is dropped.
		final Bundle bundle = Platform.getBundle(pluginId);

		if (bundle != null) {
			try (InputStream is = FileLocator.openStream(bundle, new Path(location), false)) {
				return new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8)).lines()
						.collect(Collectors.joining("\n"));
			} catch (IOException e) {
				MCULoggerPlugin.logException(Activator.PLUGIN_ID, e,
						NLS.bind("Unable to convert file \"{0}\" in bundle \"{1}\" to string.", location, pluginId));
			}
		}		
		return "";
	}

	/**
	 * merge doc sections with same title
	 */
	private List<ICDocSectionHeader> mergeSections(List<ICDocSectionHeader> sections) {
		// The first header seen for a title keeps its place, and documents of later headers with
		// that title are appended to its list. For example, [A(d1), B(d2), A(d3)] becomes [A(d1,
		// d3), B(d2)]. Headers from the input are reused, so their document lists are changed.
		ArrayList<ICDocSectionHeader> newSections = new ArrayList<ICDocSectionHeader>();	
		
		for(ICDocSectionHeader tempSH: sections) {	
			boolean isNewTitle=true;
			//search done in the new sections
			for(ICDocSectionHeader testSH: newSections) {
				if(tempSH.getTitle().equals(testSH.getTitle())) {
					//merge the documents of the sections
					for(ICDocDocument doc: tempSH.getDocuments()){
						testSH.addDocument(doc);
					}
					isNewTitle=false;
					break;
				}
			}
			//if not found section will be written in extra newsection
			if(isNewTitle) {
				newSections.add(tempSH);
			}
		}
				
		return newSections;
	}
	
	
	/**
	 * get starter page entries from all plugin.xml files
	 */
	private List<ICDocSectionHeader> getExtensionsList() {
		// Each configuration element whose name starts with the section prefix becomes one header.
		// Its children with the document prefix become that header's documents, and any other
		// elements are ignored. The result keeps registry order and may hold several headers with
		// one title.
		ArrayList<ICDocSectionHeader> sections = new ArrayList<ICDocSectionHeader>();	

		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IExtensionPoint ep = reg.getExtensionPoint(ICDocConstants.EXTENSION_POINT_PROVIDER_DOCS);
		IExtension[] exts = ep.getExtensions();
		
		ICDocSectionHeader sh=null;
		//fetch contributions to starter page here
		for(int i=0;i<exts.length;i++) {
			IConfigurationElement[] elems = exts[i].getConfigurationElements();
			for(IConfigurationElement elem: elems) {
				if(elem.getName().startsWith(ICDocConstants.EXTENSION_SECTION_HEADER_PREFIX)) {
					//create new section header
					sh = new ICDocSectionHeader(elem);
					sections.add(sh);
					for(IConfigurationElement docelem: elem.getChildren()) {
						if(docelem.getName().startsWith(ICDocConstants.EXTENSION_DOCUMENT_PREFIX)) {
							//really add doc cards here
							sh.addDocument(new ICDocDocument(docelem));
						}
					}					
				}
			}		
		}
		return sections;
	}
	

	
	/**
	 * run uses this folder for the copied resources and for the generated page, so both end up
	 * side by side.
	 */
	private File getMetaDataDestination() {
		final Bundle bundle = Platform.getBundle(Activator.PLUGIN_ID);
		final IPath stateLoc = Platform.getStateLocation(bundle);
		return stateLoc.toFile();
	}
	
	/**
	 * Output order is page intro, then for each section its header template, its documents and its
	 * section footer, then the page footer. Templates are read again for every use, and
	 * String.replace substitutes every occurrence of a placeholder.
	 */
	public String generateHTML() {
		List<ICDocSectionHeader> sectionHeaders = getExtensionsList();
		StringBuilder htmlBuilder = new StringBuilder();

		//write intro
		htmlBuilder.append(fileToString(Activator.PLUGIN_ID, ICDocConstants.TPL_FILE_INTRO));

		// Merging comes before sorting, so each title appears once and its combined document list
		// is sorted once.
		sectionHeaders = mergeSections(sectionHeaders);
		//sort sections
		Collections.sort(sectionHeaders);
		
		//write sections
		for (ICDocSectionHeader sh : sectionHeaders) {
			String tplHeader = fileToString(Activator.PLUGIN_ID, ICDocConstants.TPL_FILE_SH_INTRO);
			tplHeader = tplHeader.replace(ICDocConstants.TPL_SECTION_HEADER, sh.getTitle());
			htmlBuilder.append(tplHeader);
			//sort docs
			Collections.sort(sh.getDocuments());
			//write docs in sections
			for (ICDocDocument doc : sh.getDocuments()) {
				String tplDoc = fileToString(Activator.PLUGIN_ID, ICDocConstants.TPL_FILE_DOCUMENT);
				// Title, file type and description are optional: a missing one is left empty.
				tplDoc = tplDoc.replace(ICDocConstants.TPL_DOC_TITLE, Objects.toString(doc.getTitle(), ""));
				tplDoc = tplDoc.replace(ICDocConstants.TPL_DOC_FILETYPE, Objects.toString(doc.getFileType(), ""));
				tplDoc = tplDoc.replace(ICDocConstants.TPL_DOC_DESCRIPTION, Objects.toString(doc.getDescription(), ""));
				tplDoc = tplDoc.replace(ICDocConstants.TPL_DOC_ARG, doc.getArgPath());
				htmlBuilder.append(tplDoc);		
			}
			htmlBuilder.append(fileToString(Activator.PLUGIN_ID, ICDocConstants.TPL_FILE_SH_FOOTER));
		}
		htmlBuilder.append(fileToString(Activator.PLUGIN_ID, ICDocConstants.TPL_FILE_FOOTER));
		
		return htmlBuilder.toString();
	}
	
	/**
	 * The intro URL is IC_OPEN_URL followed by "url=" and the file URL. Only MalformedURLException
	 * is caught; other failures reach the caller.
	 */
	public void informationCenterShowFile(File name) {
		final StringBuilder url = new StringBuilder();
        url.append(ICDocConstants.IC_OPEN_URL);
        url.append("url=");
		try {
			url.append(name.toURI().toURL().toString());
			IIntroURL introUrl = IntroURLFactory.createIntroURL(url.toString());
			introUrl.execute();
		} catch (MalformedURLException e) {
			MCULoggerPlugin.logException(Activator.PLUGIN_ID, e, "open url failed " + name.toString());
		}
	}


	/**
	 * entry for action in intro page. intro page manager calls this
	 */
	@Override
	public void run(final IIntroSite site, final Properties params) {
	
		// The HTML is built before anything is written. Resources are copied again on every run,
		// and Files.write creates or truncates the output file.
		String html = generateHTML();
		copyResourceFolder(getMetaDataDestination());
		try {
			File f = new File(getMetaDataDestination(), ICDocConstants.TPL_OUTPUT);
			Files.write(f.toPath(), html.getBytes(StandardCharsets.UTF_8));
			// The page is opened only when writing it succeeded; otherwise the error is logged and
			// nothing is shown.
			informationCenterShowFile(f);					
		} catch (IOException e) {	
			MCULoggerPlugin.logException(Activator.PLUGIN_ID,
					e, "writetofile " + getMetaDataDestination() + " " + ICDocConstants.TPL_OUTPUT);
		}
	}
}
