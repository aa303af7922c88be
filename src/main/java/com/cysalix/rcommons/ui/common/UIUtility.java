/*
 * Table helpers: fitting column widths to their header and cells, on demand or when a header
 * border is double-clicked, and the modifier of the platform's menu shortcuts.
 */
package com.cysalix.rcommons.ui.common;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class UIUtility {

	public static final int MENU_KEY_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

	/**
	 * Only the first rows are measured, so a table that loads its rows on demand is not read
	 * through.
	 */
	private static final int MEASURED_ROWS = 100;

	/**
	 * A double-click within a few pixels of a header column's right border fits that column.
	 */
	public static void setAutoResizeSupport(final JTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2)
					return;
				int col = table.columnAtPoint(e.getPoint());
				if (col >= 0 && table.getCellRect(0, col, true).getMaxX() - e.getX() <= 3)
					fitColumn(table, col);
			}
		});
	}

	/**
	 * Fits every column from the given one on.
	 */
	public static void resizeColumns(JTable table, int from) {
		for (int col = from; col < table.getColumnCount(); col++)
			fitColumn(table, col);
	}

	private static void fitColumn(JTable table, int col) {
		TableColumn column = table.getColumnModel().getColumn(col);
		TableCellRenderer header = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
				: table.getTableHeader().getDefaultRenderer();
		Component c = header.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
		int width = c.getPreferredSize().width;
		for (int row = 0; row < Math.min(table.getRowCount(), MEASURED_ROWS); row++) {
			c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
			width = Math.max(width, c.getPreferredSize().width);
		}
		column.setPreferredWidth(width + table.getIntercellSpacing().width + 4);
	}
}
