/*
 * Actions kept by name in the order they are put. installActions puts every action into a
 * component's action map under its name, and binds the accelerator of each action that has one in
 * the component's input map for the given condition.
 */
package com.cysalix.rcommons.ui.common;

import java.util.LinkedHashMap;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class Actions extends LinkedHashMap<String, Action> {

	/**
	 * With clear true, the component's own bindings for the condition are removed first; the
	 * accelerators bound here take precedence over those of the component's UI either way.
	 */
	public void installActions(JComponent c, boolean clear, int condition) {
		if (clear)
			c.getInputMap(condition).clear();
		for (String name : keySet()) {
			Action action = get(name);
			c.getActionMap().put(name, action);
			KeyStroke key = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
			if (key != null)
				c.getInputMap(condition).put(key, name);
		}
	}
}
