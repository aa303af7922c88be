/*
 * Test helpers: a connection to the Rserve that the README starts, the example host shown in a
 * frame, waiting for the event thread, and finding a component inside a view.
 */
package com.cysalix.rcommons;

import com.cysalix.rcommons.example.ExampleHost;
import com.cysalix.rcommons.r.RInterface;
import com.cysalix.rcommons.ui.common.RCommonsUI;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

public class TestR {

	public static RInterface connect(String... commands) throws Exception {
		RInterface r = new RInterface(System.getProperty("rserve.host", "localhost"), Integer.getInteger("rserve.port", 6311));
		for (String command : commands)
			r.client().silentTimeoutEval(command);
		return r;
	}

	public static ExampleHost showHost(final RInterface r) throws Exception {
		final ExampleHost[] host = new ExampleHost[1];
		SwingUtilities.invokeAndWait(() -> {
			host[0] = new ExampleHost(r);
			RCommonsUI.set(host[0]);
			host[0].frame.setVisible(true);
		});
		flush();
		return host[0];
	}

	/** Runs what was queued on the event thread, and what that queued in turn. */
	public static void flush() throws Exception {
		for (int i = 0; i < 3; i++)
			SwingUtilities.invokeAndWait(() -> { });
	}

	public static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}
}
