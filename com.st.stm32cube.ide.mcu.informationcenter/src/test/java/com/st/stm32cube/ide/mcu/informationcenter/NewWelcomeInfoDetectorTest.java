/*
 * Deletes the per-version marker file, then expects the intro manager's new-content query to
 * report true once, open the intro and recreate the marker, and report false afterwards.
 */
package com.st.stm32cube.ide.mcu.informationcenter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;
import org.junit.jupiter.api.Test;

/**
 * The intro's content detector shows the intro once per plug-in version.
 */
class NewWelcomeInfoDetectorTest {

	@Test
	void newVersionShowsIntroOnceAndLeavesMarker() {
		// The marker is named after the bundle version, so each new version starts without one.
		File marker = Activator.getDefault().getStateLocation()
				.append(Activator.getDefault().getBundle().getVersion().toString()).toFile();
		marker.delete();
		IIntroManager manager = PlatformUI.getWorkbench().getIntroManager();
		if (manager.getIntro() != null) {
			manager.closeIntro(manager.getIntro());
		}

		assertTrue(manager.isNewContentAvailable());
		assertNotNull(manager.getIntro());
		assertTrue(marker.isFile());
		assertFalse(manager.isNewContentAvailable());
	}
}
