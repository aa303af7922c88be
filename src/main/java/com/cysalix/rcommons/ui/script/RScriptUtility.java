/*
 * Helpers for R code areas.
 */
package com.cysalix.rcommons.ui.script;

import org.fife.ui.rsyntaxtextarea.ErrorStrip;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class RScriptUtility {

	/**
	 * The returned strip is not placed anywhere; the caller adds it to its own layout.
	 */
	public static ErrorStrip createErrorStrip(RSyntaxTextArea textArea) {
		return new ErrorStrip(textArea);
	}
}
