/*
 * Intro action that opens the wizard named by the "wizardId" parameter in a dialog and closes the
 * intro when the dialog ends without cancel. Without that parameter it does nothing.
 */
package com.st.stm32cube.ide.mcu.informationcenter;

import java.util.Properties;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroPart;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;
import org.eclipse.ui.wizards.IWizardDescriptor;

public class WelcomePageAction implements IIntroAction {

	@Override
	public void run(final IIntroSite site, final Properties params) {
		
		//fetch information of parameter
		if(params.containsKey("wizardId")) {
			// The id is looked up in the new, import and export wizard registries, in that order,
			// and the first match wins.
			String id = (String) params.get("wizardId");
			// Get the registry.
			IWizardDescriptor desc = PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(id);
			
			if(desc == null) {
				desc = PlatformUI.getWorkbench().getImportWizardRegistry().findWizard(id);
			}

			if(desc == null) {
				desc = PlatformUI.getWorkbench().getExportWizardRegistry().findWizard(id);
			}

			
			try {
				if(desc != null) {	
					IWorkbenchWizard wizard = desc.createWizard(); 
					// The current display is used on the UI thread; otherwise it falls back to the
					// default display.
					Display display = Display.getCurrent();
					
					if(display == null) {
						display = Display.getDefault();
					}
					
					WizardDialog wd = new WizardDialog(display.getActiveShell(), wizard);
				
					// Every wizard except export wizards is initialised with the workbench and a
					// null selection before the dialog opens.
					if ((wizard instanceof IWorkbenchWizard) && (!(wizard instanceof IExportWizard))) {
						wizard.init(PlatformUI.getWorkbench(), 
								null);							
					}
					wd.setTitle(wizard.getWindowTitle());
					int status = wd.open();
					
					// The intro stays open after cancel, so the user returns to it; any other
					// result closes it.
					if(status != WizardDialog.CANCEL) {
						IIntroPart part = PlatformUI.getWorkbench().getIntroManager().getIntro();
						if (part != null) {
							PlatformUI.getWorkbench().getIntroManager().closeIntro(part);
						}
					}
				} else {
					// An unknown id only logs an error and opens nothing.
					Status s = new Status(Status.ERROR, Activator.PLUGIN_ID, "Failed to locate wizard: " + id);
					Activator.getDefault().getLog().log(s);
				}
			} catch (Exception e) {				
				// Exceptions from creating or running the wizard are printed, not logged or
				// rethrown.
				e.printStackTrace();
			}
		}
	}
}
