/*
 * Callback interface receiving each GeneralEvent dispatched to it.
 */
package com.cysalix.rcommons.ui.event;

/**
 * Handler interface of general event defined by calling classes
 */
public interface GeneralEventHandler extends EventHandler {

	void eventDispatched(GeneralEvent e);
}
