/*
 * Action whose work is done in action(ActionEvent); an exception thrown there is logged instead of
 * reaching the event thread.
 */
package com.cysalix.rcommons.ui.common;

import com.cysalix.rcommons.RCommons;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public abstract class LoggableAction extends AbstractAction {

	public abstract void action(ActionEvent e);

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			action(e);
		} catch (Exception ex) {
			RCommons.LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
		}
	}
}
