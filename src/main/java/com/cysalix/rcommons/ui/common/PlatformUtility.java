/*
 * Keystrokes that differ between platforms: on a Mac the key that deletes is Backspace.
 */
package com.cysalix.rcommons.ui.common;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class PlatformUtility {

	public static final boolean IS_MAC = System.getProperty("os.name").toLowerCase().startsWith("mac"); //$NON-NLS-1$ //$NON-NLS-2$

	public static KeyStroke getDeleteKeyStroke() {
		return KeyStroke.getKeyStroke(IS_MAC ? KeyEvent.VK_BACK_SPACE : KeyEvent.VK_DELETE, 0);
	}
}
