/*
 * Clicks the home page's new-project wizard link twice, cancelling then finishing the dialog, and
 * expects only finishing to close the intro; a link naming an unknown wizard is logged.
 */
package com.st.stm32cube.ide.mcu.informationcenter;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;
import org.junit.jupiter.api.Test;

/**
 * The home page's wizard link opens the wizard; finishing it closes the intro.
 */
class WelcomePageActionTest {

	/** Once the wizard dialog is open, types a project name and presses the given button. */
	private static void press(String button) {
		Display display = Display.getCurrent();
		// The click opens a modal dialog and does not return until it closes, so the answer is
		// scheduled first and retried every 200 ms until a WizardDialog shell exists.
		display.timerExec(200, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof WizardDialog) {
						IntroLinks.find(shell, Text.class).setText("icproject");
						// The button text includes its mnemonic ampersand, hence "&Finish" at the
						// call site.
						Button b = IntroLinks.find(shell, Button.class, button);
						b.notifyListeners(SWT.Selection, null);
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
	}

	@Test
	void wizardLinkOpensWizardAndOnlyFinishingClosesTheIntro() throws Exception {
		IIntroManager manager = PlatformUI.getWorkbench().getIntroManager();
		try (IntroLinks intro = new IntroLinks()) {
			String link = IntroLinks.link("index.html", "wizardId=org.eclipse.ui.wizards.new.project");
			press("Cancel");
			intro.click(link);
			assertNotNull(manager.getIntro());

			press("&Finish");
			intro.click(link);
			assertNull(manager.getIntro());
		}
	}

	@Test
	void unknownWizardIsLogged() throws Exception {
		try (IntroLinks intro = new IntroLinks()) {
			// Only the wizardId value of the real link is swapped.
			intro.click(IntroLinks.link("index.html", "WelcomePageAction").replaceAll("wizardId=[^&]*", "wizardId=no.such.wizard"));
			assertTrue(intro.logged("Failed to locate wizard: no.such.wizard"), intro.log.toString());
		}
	}
}
