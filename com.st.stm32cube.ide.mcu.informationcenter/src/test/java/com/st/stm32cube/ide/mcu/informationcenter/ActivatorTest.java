package com.st.stm32cube.ide.mcu.informationcenter;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;

/**
 * J1: the started plug-in writes its Log4j configuration and sends System.out to the IDE log.
 */
class ActivatorTest {

	@Test
	void stdoutReachesIdeLogThroughLog4j() throws Exception {
		assertNotNull(Activator.getDefault());
		Path metadata = Platform.getLogFileLocation().toFile().toPath().getParent();
		assertTrue(Files.readString(metadata.resolve(".log4j2.xml")).contains("<ThresholdFilter level=\"INFO\"/>"));

		String line = "information center " + System.nanoTime();
		System.out.println(line);

		String log = Files.readString(metadata.resolve(".ide.log"));
		assertTrue(log.contains("!SESSION log4j initialized"), log);
		assertTrue(log.contains("[STDOUT_REDIRECT] " + line), log);
	}
}
