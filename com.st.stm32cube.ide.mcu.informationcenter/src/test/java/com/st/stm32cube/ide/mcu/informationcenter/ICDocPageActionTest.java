/*
 * Adds a temporary docs contribution to the extension registry, clicks the home page's
 * ICDocPageAction link and checks the tech-doc page written to the plug-in's state location.
 * Groups with the same title must be merged, groups and documents must be in prio order and no
 * placeholder may be left. Web links must pass url=, bundle files must be given as absolute paths
 * and faulty entries must be logged.
 */
package com.st.stm32cube.ide.mcu.informationcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;

/**
 * The home page's technical documentation link builds tech-doc.html from "docs" contributions.
 */
class ICDocPageActionTest {

	/**
	 * Two Guides groups to merge, a non-numeric prio, a bundle path that does not exist and a
	 * document without description or filetype.
	 */
	private static final String DOCS = "<plugin><extension point=\"" + ICDocConstants.EXTENSION_POINT_PROVIDER_DOCS + "\">"
			+ "<DocumentGroup title=\"Guides\" prio=\"2\">"
			+ "<Document title=\"Zeta manual\" path=\"welcome/index.html\" description=\"In the bundle\" filetype=\"HTML\" prio=\"1\"/>"
			+ "<Document title=\"Alpha notes\" path=\"https://example.org/notes\" description=\"On the web\" filetype=\"WEB\" prio=\"high\"/>"
			+ "</DocumentGroup>"
			+ "<DocumentGroup title=\"Boards\" prio=\"1\">"
			+ "<Document title=\"Lost sheet\" path=\"docs/missing.pdf\" description=\"Gone\" filetype=\"PDF\" prio=\"2\"/>"
			+ "<Document title=\"Board sheet\" path=\"https://example.org/board.pdf\" description=\"Sheet\" filetype=\"PDF\" prio=\"0\"/>"
			+ "<Document title=\"Bare sheet\" path=\"https://example.org/bare\" prio=\"3\"/>"
			+ "</DocumentGroup>"
			+ "<DocumentGroup title=\"Guides\" prio=\"0\">"
			+ "<Document title=\"Middle guide\" path=\"https://example.org/guide\" description=\"Merged\" filetype=\"WEB\" prio=\"1\"/>"
			+ "</DocumentGroup></extension></plugin>";

	@Test
	void homePageLinkWritesMergedAndOrderedPage() throws Exception {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// The token is fetched reflectively because getTemporaryUserToken is not on
		// IExtensionRegistry; addContribution needs it, and false keeps the contribution from
		// being persisted.
		Object token = registry.getClass().getMethod("getTemporaryUserToken").invoke(registry);
		assertTrue(registry.addContribution(new ByteArrayInputStream(DOCS.getBytes(StandardCharsets.UTF_8)),
				ContributorFactoryOSGi.createContributor(Activator.getDefault().getBundle()), false, null, null, token));

		File state = Activator.getDefault().getStateLocation().toFile();
		try (IntroLinks intro = new IntroLinks()) {
			intro.click(IntroLinks.link("index.html", "ICDocPageAction"));
			assertTrue(intro.logged("Faulty Prio on: Alpha notes high"));
			assertTrue(intro.logged("Unknown resource contributor:" + Activator.PLUGIN_ID + " file:docs/missing.pdf"));
		}
		String html = Files.readString(new File(state, ICDocConstants.TPL_OUTPUT).toPath());

		assertTrue(html.startsWith("<!DOCTYPE html>") && html.trim().endsWith("</html>"), html);
		// Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
		// counts the headings exactly.
		assertEquals(1, html.split("<h2>Guides</h2>", -1).length - 1, html);
		int last = -1;
		// Expected order: Boards (prio 1) before Guides; Board sheet 0, Lost sheet 2, Bare sheet
		// 3; Alpha notes first despite its faulty prio, then Middle guide before Zeta manual at
		// equal prio 1.
		for (String text : new String[] { "<h2>Boards</h2>", ">Board sheet</a> (PDF): Sheet", ">Lost sheet<", ">Bare sheet</a> (): <", "<h2>Guides</h2>",
				">Alpha notes<", ">Middle guide<", ">Zeta manual</a> (HTML): In the bundle" }) {
			assertTrue(html.indexOf(text) > last, text + " in order in " + html);
			last = html.indexOf(text);
		}
		assertFalse(Pattern.compile("![A-Z-]+!").matcher(html).find(), html);
		assertTrue(html.contains("DefaultApplicationOpenerAction&amp;url=https://example.org/board.pdf\""), html);
		// The missing bundle file gets an empty path.
		assertTrue(html.contains("&amp;path=\">Lost sheet"), html);
		Matcher path = Pattern.compile("&amp;path=([^\"]+)\">Zeta manual").matcher(html);
		assertTrue(path.find(), html);
		// The bundle's HTML document is passed as an absolute path to an existing file.
		assertTrue(new File(path.group(1)).isAbsolute() && new File(path.group(1)).isFile(), path.group(1));
		assertTrue(new File(state, "index.html").isFile());
	}
}
