/*
 * Event carrying an arbitrary source object; dispatch hands the event itself to
 * GeneralEventHandler.eventDispatched, where the source can be read.
 */
package com.cysalix.rcommons.ui.event;

/**
 * General event defined by calling classes
 */
public class GeneralEvent extends Event<GeneralEventHandler> {

	private Object source;

	public GeneralEvent(Object src) {
		source = src;
	}

	public Object getSource() {
		return source;
	}

	@Override
	public void dispatch(GeneralEventHandler handler) {
		handler.eventDispatched(this);
	}
}
