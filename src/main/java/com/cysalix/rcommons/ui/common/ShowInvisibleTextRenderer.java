/*
 * Table cell renderer for text that, when asked, shows spaces as middle dots and tabs as arrows,
 * so invisible characters can be seen.
 */
package com.cysalix.rcommons.ui.common;

import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
public class ShowInvisibleTextRenderer extends DefaultTableCellRenderer {

	private boolean showInvisible;

	public ShowInvisibleTextRenderer(boolean showInvisible) {
		this.showInvisible = showInvisible;
	}

	@Override
	protected void setValue(Object value) {
		if (showInvisible && value instanceof String)
			value = ((String) value).replace(' ', '\u00b7').replace('\t', '\u2192');
		super.setValue(value);
	}
}
