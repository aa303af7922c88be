/*
 * Code area for R code. With find and replace enabled, the menu shortcut with F asks for a text
 * and selects its next occurrence, wrapping at the end, and with H asks for a text and its
 * replacement and replaces every occurrence while the area is editable.
 */
package com.cysalix.rcommons.ui.script;

import com.cysalix.rcommons.r.RInterface;
import com.cysalix.rcommons.resource.Messages;
import com.cysalix.rcommons.ui.common.Actions;
import com.cysalix.rcommons.ui.common.LoggableAction;
import com.cysalix.rcommons.ui.common.UIUtility;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;

@SuppressWarnings("serial")
public class CodingTextArea extends RSyntaxTextArea {

	protected RInterface r;

	private Actions findActions = new Actions();

	public CodingTextArea(RInterface r) {
		this.r = r;
		findActions.put("FIND", new Find()); //$NON-NLS-1$
		findActions.put("REPLACE", new Replace()); //$NON-NLS-1$
	}

	public void setFindAndReplaceEnabled(boolean enabled) {
		if (enabled) {
			findActions.installActions(this, false, WHEN_FOCUSED);
		} else {
			for (Action action : findActions.values())
				getInputMap().remove((KeyStroke) action.getValue(Action.ACCELERATOR_KEY));
		}
	}

	private SearchContext askSearchContext(String key) {
		String text = JOptionPane.showInputDialog(this, Messages.getString(key), getSelectedText());
		if (text == null || text.isEmpty())
			return null;
		SearchContext context = new SearchContext(text);
		context.setSearchWrap(true);
		return context;
	}

	private class Find extends LoggableAction {
		public Find() {
			putValue(NAME, Messages.getString("Action.find")); //$NON-NLS-1$
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, UIUtility.MENU_KEY_MASK));
		}

		@Override
		public void action(ActionEvent e) {
			SearchContext context = askSearchContext("Action.find"); //$NON-NLS-1$
			if (context != null)
				SearchEngine.find(CodingTextArea.this, context);
		}
	}

	private class Replace extends LoggableAction {
		public Replace() {
			putValue(NAME, Messages.getString("Action.replace")); //$NON-NLS-1$
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_H, UIUtility.MENU_KEY_MASK));
		}

		@Override
		public void action(ActionEvent e) {
			if (!isEditable())
				return;
			SearchContext context = askSearchContext("Action.replace"); //$NON-NLS-1$
			String with = context == null ? null : JOptionPane.showInputDialog(CodingTextArea.this, Messages.getString("Action.replace_with")); //$NON-NLS-1$
			if (with != null) {
				context.setReplaceWith(with);
				SearchEngine.replaceAll(CodingTextArea.this, context);
			}
		}
	}
}
