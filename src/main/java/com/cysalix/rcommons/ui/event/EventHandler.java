/*
 * Marker supertype that every Event's handler type parameter must extend.
 */
package com.cysalix.rcommons.ui.event;

public interface EventHandler {
}
