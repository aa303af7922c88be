/*
 * Contract for adding and removing handlers of type L and dispatching events of type E to them.
 */
package com.cysalix.rcommons.ui.event;

public interface Observer<E extends Event<L>, L extends EventHandler> {

	public void addObserver(L eventHandler);
	
	public void removeObserver(L eventHandler);
	
	public void dispatchEvent(E event);
	
}
