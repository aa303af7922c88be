/*
 * The actions on R objects, by name: OPEN opens each object through the host, REMOVE removes
 * each one from R and then fires ObjectUpdatedEvent. Each action is prepared with the R interface
 * and the objects before it runs.
 */
package com.cysalix.rcommons.ui.object;

import com.cysalix.rcommons.r.RInterface;
import com.cysalix.rcommons.r.RObject;
import com.cysalix.rcommons.resource.Messages;
import com.cysalix.rcommons.ui.common.Actions;
import com.cysalix.rcommons.ui.common.RCommonsUI;
import com.cysalix.rcommons.ui.event.EventManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

@SuppressWarnings("serial")
public class ObjectActions extends Actions {

	public static final String OPEN = "OPEN"; //$NON-NLS-1$
	public static final String REMOVE = "REMOVE"; //$NON-NLS-1$

	public ObjectActions() {
		put(OPEN, new Open());
		put(REMOVE, new Remove());
	}

	public void doAction(String name, RInterface r, RObject[] robjs) {
		ObjectAction action = (ObjectAction) get(name);
		action.prepare(r, robjs);
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name));
	}

	/**
	 * Null for lists and environments, which the browser expands or collapses instead.
	 */
	public Action getDefaultAction(RInterface r, RObject robj) {
		if (!robj.isAtomic())
			return null;
		ObjectAction action = (ObjectAction) get(OPEN);
		action.prepare(r, new RObject[] { robj });
		return action;
	}

	public JPopupMenu getPopupMenu(RInterface r, RObject... robjs) {
		JPopupMenu popup = new JPopupMenu();
		for (Action a : values()) {
			ObjectAction action = (ObjectAction) a;
			if (action.isActionEnable(robjs)) {
				action.prepare(r, robjs);
				popup.add(new JMenuItem(action));
			}
		}
		return popup;
	}

	private static class Open extends ObjectAction {
		@Override
		public String getActionName() {
			return Messages.getString("Action.open"); //$NON-NLS-1$
		}

		@Override
		public boolean isActionEnable(RObject[] robj) {
			return robj.length > 0;
		}

		@Override
		public void action(RInterface r, RObject[] robj) {
			for (RObject o : robj)
				RCommonsUI.get().openObject(r, o, true);
		}
	}

	private static class Remove extends ObjectAction {
		@Override
		public String getActionName() {
			return Messages.getString("Action.remove"); //$NON-NLS-1$
		}

		@Override
		public boolean isActionEnable(RObject[] robj) {
			for (RObject o : robj)
				if (o.isIndexObject())
					return false;
			return robj.length > 0;
		}

		@Override
		public void action(RInterface r, RObject[] robj) {
			for (RObject o : robj) {
				if (o.getParent() == null)
					r.client().silentTimeoutEval("rm(" + o.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				else
					r.client().silentTimeoutEval(o.getFullName() + " <- NULL"); //$NON-NLS-1$
			}
			EventManager.getInstance().dispatchEvent(new ObjectUpdatedEvent());
		}
	}
}
