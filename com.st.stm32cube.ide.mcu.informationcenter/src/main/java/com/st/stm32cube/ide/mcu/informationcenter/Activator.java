package com.st.stm32cube.ide.mcu.informationcenter;

import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.ide.mcu.informationcenter.log4j.LogOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {
	private static final String ENV_CUBEIDE_LOG4J_DEBUG_MODE = "STM32CUBEIDE_LOGTRACE_DEBUG_MODE"; //$NON-NLS-1$

	// The plug-in ID
	public static final String PLUGIN_ID = "com.st.stm32cube.ide.mcu.informationcenter"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/**
	 * super.start must run first so that getBundle(), used by isCubeMxBundleActivated during
	 * configureLog4j, is available.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		configureLog4j();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// From here on getDefault() returns null, so the static log(IStatus) must not be called
		// after stop.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
	
	/**
	 * Log a status to the Eclipse error log
	 *
	 * @param status the status to log
	 */
	public static void log(IStatus status) {
		Activator.getDefault().getLog().log(status);
	}
	
	/**
	 * Log textual status to Eclipse error log
	 * (Use of Eclipse debug log is preferred)
	 *
	 * @param message A message to place in log
	 */
	public void log(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, 1, message, null));
	}

	/**
	 * Check whether CubeMX bundle is started.
	 * If the bundle is started it means that we have to initialize Log4j (slf4j logger)
	 * earlier to get the necessary logs when CubeMX is activated (eager start).
	 *
	 * @return true, if the CubeMX bundle is started
	 */
	private boolean isCubeMxBundleActivated() {
		// Only the first bundle with the matching symbolic name counts, and any state but ACTIVE
		// (such as STARTING) gives false.
		Bundle[] bundles = getBundle().getBundleContext().getBundles();

		for (Bundle b : bundles) {
			if (b.getSymbolicName() != null && b.getSymbolicName().equals("com.st.stm32cube.common.mx")) { //$NON-NLS-1$
				return (b.getState() == Bundle.ACTIVE);
			}
		}

		return false;
	}

	/**
	 * Get the log file path directly out of Eclipse
	 * as Eclipse internally maintains a .log file with some other default name
	 */
	private void configureLog4j() {
		File workspaceLogFile = Platform.getLogFileLocation().toFile();
		// The Log4j config and log files sit next to the Eclipse workspace log.
		Path workspacePath = workspaceLogFile.getParentFile().toPath().toAbsolutePath();

		// Slf4j/log4j initialization:
		if (isCubeMxBundleActivated()) {
			// Only a warning: if that bundle is already active, Log4j may have set itself up
			// before the property below was set.
			MCULoggerPlugin.logErrorMessage(PLUGIN_ID,
					"CubeMX plugin appears to be active, Log4j initialization might be too late."); //$NON-NLS-1$
		}

		final Path log4jxml = workspacePath.resolve(".log4j2.xml"); //$NON-NLS-1$
		try {
			// The file is written only when absent, so an edited .log4j2.xml is kept across
			// restarts.
			if (!Files.exists(log4jxml)) {
				// For example "C:\ws\.ide.log" becomes "C:/ws/.ide.log" inside the XML.
				String log4jLog = adaptLogFile(workspacePath.resolve(".ide.log")); //$NON-NLS-1$
				String logPattern = "%d{yyyy-MM-dd HH:mm:ss,SSS} [%p] %c{1}:%L - %m%n"; //$NON-NLS-1$
				String logThreshold = "INFO"; //$NON-NLS-1$

				// Support for debug level and trace of MCU plugins in trace mode
				if (Boolean.parseBoolean(System.getenv(ENV_CUBEIDE_LOG4J_DEBUG_MODE))) {
					logThreshold = "DEBUG"; //$NON-NLS-1$
					// Tailor log pattern for debug mode : include thread name
					logPattern = "%d{yyyy-MM-dd HH:mm:ss,SSS} [%t] [%p] %c{1}:%L - %m%n"; //$NON-NLS-1$
				}

				// XML declaration should be the first line and must end with the "?>" sequence,
				// without any leading white space characters.
				String logProp = String.join(
						"\n", //$NON-NLS-1$
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?>", //$NON-NLS-1$
						"<Configuration status=\"info\">", //$NON-NLS-1$
						"    <ThresholdFilter level=\"" + logThreshold + "\"/>", //$NON-NLS-1$ //$NON-NLS-2$
						"    <Appenders>", //$NON-NLS-1$
						"        <RollingFile name=\"DEBUGFILE\" fileName=\"" //$NON-NLS-1$
								+ log4jLog
								+ "\" filePattern=\"" + log4jLog + "-%d{yyyy-MM-dd}.log\">", //$NON-NLS-1$ //$NON-NLS-2$

						"            <PatternLayout pattern=\"" + logPattern + "\" />", //$NON-NLS-1$ //$NON-NLS-2$
						"            <Policies>", //$NON-NLS-1$
						"                <TimeBasedTriggeringPolicy interval=\"1\" modulate=\"true\" />", //$NON-NLS-1$
						// log max size
						"                <SizeBasedTriggeringPolicy size=\"50MB\"/>", //$NON-NLS-1$
						"            </Policies>", //$NON-NLS-1$
						"        </RollingFile>", //$NON-NLS-1$
						"    </Appenders>", //$NON-NLS-1$
						"    <Loggers>", //$NON-NLS-1$
						"        <Root level=\"ALL\">", //$NON-NLS-1$
						"            <AppenderRef ref=\"DEBUGFILE\" />", //$NON-NLS-1$
						"        </Root>", //$NON-NLS-1$
						"    </Loggers>", //$NON-NLS-1$
						"</Configuration>"); //$NON-NLS-1$

				try {
					Files.write(log4jxml, logProp.getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					MCULoggerPlugin.logException(PLUGIN_ID, e, "Failed to write Log4j configuration file"); //$NON-NLS-1$
				}
			}
		} catch (NoSuchFileException e) {
			// Only adaptLogFile throws this, and only for a null path.
			MCULoggerPlugin.logException(PLUGIN_ID, e, "Unable to get log file locations for Log4j"); //$NON-NLS-1$
		}

		// A log4j.configurationFile given on the command line wins over the generated file.
		if (System.getProperty("log4j.configurationFile") == null) { //$NON-NLS-1$
			if (Files.exists(log4jxml)) {
				// This must be set before the first LogManager call below, since Log4j reads the
				// property when it starts.
				System.setProperty("log4j.configurationFile", "file:" + log4jxml); //$NON-NLS-1$ //$NON-NLS-2$

				MCULoggerPlugin.logInfoMessage(PLUGIN_ID, "Log4j2 initialized with config file " + log4jxml); //$NON-NLS-1$
			}
		}

		// Redirection at runtime of stdout and stderr to log4j
		// (note: Eclipse interception is helping to capture SWT UI failure... they are not sent to stderr)
		try {
			// Each wrapper is built around the stream that is current at this point.
			System.setOut(new PrintStream(new LogOutputStream(System.out, false)));
			System.setErr(new PrintStream(new LogOutputStream(System.err, true)));

			// Mark in current log files the beginning of the session (for debug)
			LogManager.getLogger(Activator.class).info("\n\n"); //$NON-NLS-1$
			// This line marks the start of a new session in the rolling log.
			LogManager.getLogger(Activator.class).info("!SESSION log4j initialized"); //$NON-NLS-1$
		} catch (SecurityException e) {
			MCULoggerPlugin.logException(PLUGIN_ID, e, "Failed to redirect stdout or stderr"); //$NON-NLS-1$
		}
	}

	/**
	 * Adapts a given <code>Path</code> object to a new <code>String</code> where backward slashes ('\')
	 * are replaced by forward slashes ('/')
	 *
	 * @param path The <code>Path</code> to convert
	 * @return String representation of the path, with Windows specific elements adjusted
	 * @throws NoSuchFileException If the given path is null
	 */
	private String adaptLogFile(Path path) throws NoSuchFileException {
		if (path != null) {
			String str = path.toString();
			return str.replace('\\', '/');
		}
		// Reached only for a null path.
		throw new NoSuchFileException("Invalid path provided: " + path); //$NON-NLS-1$
	}

	/**
	 * Returns the location of the welcome page folder
	 * 
	 * @return the location of the welcome page folder
	 *
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	public static String getWelcomeLocation() throws URISyntaxException, IOException {
		Bundle bundle = Platform.getBundle(getUniqueIdentifier());
		URL fileURL = bundle.getEntry("welcome"); //$NON-NLS-1$
		// FileLocator.resolve may return a non-file URL, for example for a packed bundle, and
		// fixFileURL then throws IllegalArgumentException.
		return new File(fixFileURL(FileLocator.resolve(fileURL))).getAbsolutePath();
	}

	/**
	 * Utility function that returns the unique-id of the bundle. Usefull if the
	 * bundle ever needs to change.
	 * 
	 * @return uniqueIdentifier
	 */
	public static String getUniqueIdentifier() {
		// Before start or after stop, this falls back to the constant ID.
		if (getDefault() == null) {
			// The plug-in ID
			return PLUGIN_ID;
		}
		return getDefault().getBundle().getSymbolicName();
	}

	/**
	 * @param url
	 * @return URI
	 */
	public static URI fixFileURL(URL url) {
		if (!"file".equals(url.getProtocol())) { //$NON-NLS-1$
			throw new IllegalArgumentException();
		} else {
			// Going through File instead of url.toURI() builds an escaped URI even when the URL
			// path holds spaces.
			return (new File(url.getFile())).toURI();
		}
	}

}
