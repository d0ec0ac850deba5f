/*
 * Drives intro links to DefaultApplicationOpenerAction with a shell script set as the external
 * browser, then checks where each link ends up. Web links log an analytics event and reach the
 * script, bundle text files reach it as file URLs, other local files open in an editor, and a
 * missing file is logged. The script's output file is shared by both tests and emptied by browsed.
 */
package com.st.stm32cube.ide.mcu.informationcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Intro links open web pages and files; the external browser is a script that records its URL.
 */
class DefaultApplicationOpenerActionTest {
	/**
	 * Run-action URL ending in an empty path parameter; the tests append an absolute file path to
	 * it unescaped.
	 */
	private static final String OPEN = "http://org.eclipse.ui.intro/runAction?pluginId=" + Activator.PLUGIN_ID
			+ "&class=" + DefaultApplicationOpenerAction.class.getName() + "&path=";

	@TempDir
	static Path dir;

	@BeforeAll
	static void recordingExternalBrowser() throws Exception {
		Path script = Files.writeString(dir.resolve("browser.sh"),
				"#!/bin/sh\necho \"$1\" >> '" + dir.resolve("urls.txt") + "'\n");
		script.toFile().setExecutable(true);
		// current="1" picks the Recorder entry after <system/>, and %URL% hands the opened URL to
		// the script as its first argument.
		InstanceScope.INSTANCE.getNode("org.eclipse.ui.browser").put("browsers",
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><web-browsers current=\"1\"><system/>"
						+ "<external name=\"Recorder\" location=\"" + script + "\" parameters=\"%URL%\"/></web-browsers>");
	}

	/** The URLs the external browser was given, once it has been given the expected number. */
	private static String browsed(int count) throws Exception {
		Path urls = dir.resolve("urls.txt");
		// The script runs asynchronously, so this polls at most 100 times at 100 ms, about 10 s;
		// if urls.txt never appears, the read below throws.
		for (int i = 0; i < 100 && !(Files.exists(urls) && Files.readAllLines(urls).size() >= count); i++) {
			Thread.sleep(100);
		}
		String browsed = Files.readString(urls);
		// Deleting the file lets the next call count only the URLs given after this one.
		Files.delete(urls);
		return browsed;
	}

	@Test
	void webLinksRegisterTheirAnalyticsEventAndReachTheBrowser() throws Exception {
		try (IntroLinks intro = new IntroLinks()) {
			intro.click(IntroLinks.link("index.html", "url=https://www.st.com/"));
			assertTrue(intro.logged("Analytics event toST_Home"), intro.log.toString());
			intro.click(IntroLinks.link("videos.html", "embed/ic-getting-started"));
			assertTrue(intro.logged("Analytics data TutorialVideo_ID=ic-getting-started"), intro.log.toString());
		}
		assertEquals("https://www.st.com/\nhttps://www.youtube.com/embed/ic-getting-started\n", browsed(2));
	}

	@Test
	void textFilesReachTheBrowserOtherFilesAnEditorAndMissingOnesAWarning() throws Exception {
		Path notes = Files.writeString(dir.resolve("notes.icnotes"), "notes");
		Path missing = dir.resolve("missing.pdf");
		try (IntroLinks intro = new IntroLinks()) {
			intro.click(IntroLinks.link("index.html", "Action&amp;file=welcome/readme.txt"));
			intro.click(IntroLinks.link("index.html", "&amp;plugin=" + Activator.PLUGIN_ID + "&amp;file=welcome/readme.txt"));
			String browsed = browsed(2);
			// Both link forms resolve welcome/readme.txt in the bundle to a file: URL.
			assertTrue(browsed.matches("(file:/\\S+/welcome/readme.txt\n){2}"), browsed);

			intro.click(OPEN + notes);
			assertEquals("notes.icnotes", PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.getActiveEditor().getTitle());

			intro.click(OPEN + missing);
			assertTrue(intro.logged("Failed to open file: " + missing), intro.log.toString());
		}
	}
}
