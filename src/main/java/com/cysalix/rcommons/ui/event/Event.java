/*
 * Base for events whose dispatch calls the matching method of handler type T.
 */
package com.cysalix.rcommons.ui.event;

public abstract class Event<T extends EventHandler> {

	/**
	 * Invoke an appropriate method defined in {@link EventHandler}.
	 * @param handler
	 */
	public abstract void dispatch(T handler);

}
