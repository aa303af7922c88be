/*
 * Base for events whose dispatch calls SimpleEventHandler.onEvent with the event itself.
 */
package com.cysalix.rcommons.ui.event;

public abstract class SimpleEvent extends Event<SimpleEventHandler> {
	@Override
	public void dispatch(SimpleEventHandler handler) {
		handler.onEvent(this);
	}
}
