/*
 * Holds one section of the documentation page, read from an extension element, with the documents
 * gathered for it, and orders sections by prio and title.
 */
package com.st.stm32cube.ide.mcu.informationcenter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Status;

public class ICDocSectionHeader implements Comparable<ICDocSectionHeader>{
	final String contributor;
	final String title;
	final String pluginId;
	Integer prio;
	List<ICDocDocument> docs = new ArrayList<ICDocDocument>();

	/**
	 * creator for section header
	 */
	public ICDocSectionHeader(IConfigurationElement elem) {
		contributor = elem.getNamespaceIdentifier();
		title = elem.getAttribute("title");
		String prio = elem.getAttribute("prio");
		// A missing or non-numeric prio falls back to 0 and logs a warning; a missing attribute
		// also lands here, because parseInt(null) throws NumberFormatException.
		this.prio=0;
		try {
			this.prio = Integer.parseInt(prio);
		}catch(NumberFormatException e1) {
			Activator.getDefault().getLog().log(new Status(Status.WARNING, Activator.PLUGIN_ID, "Faulty Prio on: "  + title + " " + prio, e1));
		}
		//need also a id of the plugin to resolve links to docs
		pluginId = elem.getAttribute("pluginId");
	}
	
	public String getContributor() {
		return contributor;
	}

	public void addDocument(ICDocDocument doc) {
		docs.add(doc);
	}
	
	public List<ICDocDocument> getDocuments() {
		return docs;
	}
	
	public String getTitle() {
		return title;
	}

	public Integer getPrio() {
		return prio;
	}

	public String getPluginId() {
		return pluginId;
	}

	@Override
	public int compareTo(ICDocSectionHeader other) {
		// Lower prio sorts first, and equal prios fall back to title order. For example, prio 1
		// "B" sorts before prio 2 "A", and prio 5 "A" sorts before prio 5 "B".
		int prio = this.getPrio()-other.getPrio();
		if(prio != 0) return prio;
		return this.getTitle().compareTo(other.getTitle());
	}
}
