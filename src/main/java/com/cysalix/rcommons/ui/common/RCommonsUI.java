/*
 * Holds the host application's RCommonsUIInterface, which the host hands in with set before the
 * library's views use it.
 */
package com.cysalix.rcommons.ui.common;

public class RCommonsUI {

	private static RCommonsUIInterface ui;

	public static RCommonsUIInterface get() {
		return ui;
	}

	public static void set(RCommonsUIInterface ui) {
		RCommonsUI.ui = ui;
	}
}
