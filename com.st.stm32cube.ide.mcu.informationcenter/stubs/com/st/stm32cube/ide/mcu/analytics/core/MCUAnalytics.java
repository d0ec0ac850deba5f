/*
 * Stand-in for the analytics service of the wider IDE, which is not part of this project: it
 * sends nothing and only records each event and datum it is given in the error log, at INFO.
 */
package com.st.stm32cube.ide.mcu.analytics.core;

import org.eclipse.core.runtime.Platform;

public class MCUAnalytics {

	public static void registerEvent(Object context, String name) {
		Platform.getLog(MCUAnalytics.class).info("Analytics event " + name); //$NON-NLS-1$
	}

	public static void registerData(Object context, String name, String value) {
		Platform.getLog(MCUAnalytics.class).info("Analytics data " + name + "=" + value); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
