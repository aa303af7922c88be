/*
 * Fired through EventManager after R objects were changed, so open object views read theirs
 * afresh.
 */
package com.cysalix.rcommons.ui.object;

import com.cysalix.rcommons.ui.event.SimpleEvent;

public class ObjectUpdatedEvent extends SimpleEvent {
}
