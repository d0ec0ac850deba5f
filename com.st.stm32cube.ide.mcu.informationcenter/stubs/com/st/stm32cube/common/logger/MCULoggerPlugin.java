/*
 * Stand-in for the logger plug-in of the wider IDE, which is not part of this project: it writes
 * each message to the Eclipse error log of the plug-in whose id it is given.
 */
package com.st.stm32cube.common.logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class MCULoggerPlugin {

	public static void logErrorMessage(String pluginId, String message) {
		log(IStatus.ERROR, pluginId, message, null);
	}

	public static void logInfoMessage(String pluginId, String message) {
		log(IStatus.INFO, pluginId, message, null);
	}

	public static void logException(String pluginId, Throwable e, String message) {
		log(IStatus.ERROR, pluginId, message, e);
	}

	private static void log(int severity, String pluginId, String message, Throwable e) {
		Platform.getLog(Platform.getBundle(pluginId)).log(new Status(severity, pluginId, message, e));
	}
}
