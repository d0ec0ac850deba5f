package com.st.stm32cube.ide.mcu.informationcenter;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.config.IntroURLFactory;

/**
 * Finds the links of the bundle's welcome pages and runs them as a click in the intro does, while
 * recording the error log.
 */
final class IntroLinks implements AutoCloseable {
	final List<String> log = new ArrayList<>();
	private final ILogListener listener = (status, plugin) -> log.add(status.getMessage());

	IntroLinks() {
		Platform.addLogListener(listener);
		PlatformUI.getWorkbench().getIntroManager().showIntro(null, false);
	}

	/** The first link of the welcome page whose href contains the given text. */
	static String link(String page, String containing) throws IOException {
		try (InputStream in = FileLocator.openStream(Platform.getBundle(Activator.PLUGIN_ID),
				new Path("welcome/" + page), false)) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(containing) + "[^\"]*)\"").matcher(html);
			assertTrue(m.find(), containing + " on " + page);
			return m.group(1).replace("&amp;", "&");
		}
	}

	/** The first control of the given type (a button: with the given text) in the tree under control. */
	static <T extends Control> T find(Control control, Class<T> type, String... text) {
		if (type.isInstance(control) && (text.length == 0 || text[0].equals(((Button) control).getText()))) {
			return type.cast(control);
		}
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	void click(String url) {
		assertTrue(IntroURLFactory.createIntroURL(url).execute(), url);
	}

	boolean logged(String message) {
		return log.stream().anyMatch(m -> m.contains(message));
	}

	@Override
	public void close() {
		Platform.removeLogListener(listener);
	}
}
