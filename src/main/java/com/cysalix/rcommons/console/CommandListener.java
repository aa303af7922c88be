/*
 * Type of the listener a host's console hands out through
 * RCommonsUIInterface.consoleCommandListener; the library calls no member of it.
 */
package com.cysalix.rcommons.console;

public interface CommandListener {
}
