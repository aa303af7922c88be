/*
 * Callback interface receiving SimpleEvent instances through onEvent.
 */
package com.cysalix.rcommons.ui.event;

public interface SimpleEventHandler extends EventHandler {

	void onEvent(SimpleEvent event);

}
