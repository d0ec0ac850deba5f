/*
 * Checks in the running workbench that the activator has written a Log4j configuration with an
 * INFO threshold beside the platform log file. It also checks that text printed to System.out, or
 * through a LogOutputStream wrapped the same way, lands in .ide.log under the STDOUT_REDIRECT tag,
 * with no empty record left by println's line break.
 */
package com.st.stm32cube.ide.mcu.informationcenter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.ide.mcu.informationcenter.log4j.LogOutputStream;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;

/**
 * The started plug-in writes its Log4j configuration and sends System.out to the IDE log.
 */
class ActivatorTest {

	@Test
	void stdoutReachesIdeLogThroughLog4j() throws Exception {
		assertNotNull(Activator.getDefault());
		Path metadata = Platform.getLogFileLocation().toFile().toPath().getParent();
		assertTrue(Files.readString(metadata.resolve(".log4j2.xml")).contains("<ThresholdFilter level=\"INFO\"/>"));

		// The nanoTime suffix makes the line unique, so text left in .ide.log by an earlier run
		// cannot satisfy the checks.
		String line = "information center " + System.nanoTime();
		System.out.println(line);
		// Wrapped as the activator wraps System.out, here without the test runner's own capture.
		PrintStream out = new PrintStream(new LogOutputStream(OutputStream.nullOutputStream(), false));
		out.println(line + " again");
		out.flush();

		String log = Files.readString(metadata.resolve(".ide.log"));
		assertTrue(log.contains("!SESSION log4j initialized"), log);
		assertTrue(log.contains("[STDOUT_REDIRECT] " + line), log);
		assertFalse(log.contains("[STDOUT_REDIRECT] " + System.lineSeparator()), log);
	}
}
