/*
 * Base for actions on selected R objects: prepare stores the interface and objects and sets the
 * action's name, and action(ActionEvent) later forwards the stored values to the abstract action
 * method. prepare must run before the action fires, otherwise action receives nulls.
 */
package com.cysalix.rcommons.ui.object;

import com.cysalix.rcommons.r.RInterface;
import com.cysalix.rcommons.r.RObject;
import com.cysalix.rcommons.ui.common.LoggableAction;

import java.awt.event.ActionEvent;

public abstract class ObjectAction extends LoggableAction {

	private RInterface r;
	private RObject[] robj;

	/**
	 * Name of this action
	 */
	public abstract String getActionName();

	/**
	 * Determines if action is enable when variables selected are given
	 */
	public abstract boolean isActionEnable(RObject[] robj);

	/**
	 * Action to do
	 * 
	 * @param r
	 * @param robj
	 */
	public abstract void action(RInterface r, RObject[] robj);

	/**
	 * set r and target objects in advance
	 */
	public void prepare(RInterface r, RObject[] robj) {
		this.r = r;
		this.robj = robj;
		putValue(NAME, getActionName());
	}
	
	public RObject[] getRobj() {
		return robj;
	}
	
	@Override
	public void action(ActionEvent e) {
		action(r, robj);
	}
	
	/**
	 * Returns the action name, so anything displaying this object through toString shows the same
	 * label.
	 */
	@Override
	public String toString() {
		return getActionName();
	}
}
