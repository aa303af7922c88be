/*
 * Opens R objects in the host's tabs and checks that each kind gets its own view: tables for data
 * frames, matrices and vectors, a code area for functions, a tree for lists and printed text
 * otherwise. The objects come from one shared session created in setUp. Later tests build
 * DataObjectView directly to fetch first rows, open large objects in on-demand mode, send mouse
 * events to a list tree, and clear a view's object before its content is added.
 */
package com.cysalix.rcommons.ui.object;

import static org.junit.Assert.*;

import com.cysalix.rcommons.TestR;
import com.cysalix.rcommons.example.ExampleHost;
import com.cysalix.rcommons.r.RInterface;
import com.cysalix.rcommons.r.RObject;
import com.cysalix.rcommons.ui.event.EventManager;
import com.cysalix.rcommons.ui.script.CodingTextArea;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class ObjectViewTest {

	private static RInterface r;
	private static ExampleHost host;

	@BeforeClass
	public static void setUp() throws Exception {
		r = TestR.connect("df <- data.frame(a=1:3, b=c('x','y','z'))", "m <- matrix(1:6, 2)", "v <- c(1.5, 2.5)",
				"f <- function(x) x + 1", "l <- list(p=1, q='two')", "fo <- y ~ x",
				"bm <- matrix(1:600, 200, 3, dimnames = list(NULL, c('x', 'y', 'z')))",
				"bdf <- data.frame(a = 1:300, b = letters[(0:299) %% 26 + 1])", "rdf <- head(mtcars, 3)",
				"nl <- list(a=list(b=1), c=2)");
		host = TestR.showHost(r);
	}

	/**
	 * Scans the global listing for an exact name match and returns null when there is none.
	 */
	private static RObject object(String name) {
		for (RObject o : r.client().getObjects(null, false, 0))
			if (o.getName().equals(name))
				return o;
		return null;
	}

	/**
	 * Expects the opened view to be the selected tab once TestR.flush returns.
	 */
	private ObjectView open(String name) throws Exception {
		host.openObject(r, object(name), true);
		TestR.flush();
		return (ObjectView) host.tabs.getSelectedComponent();
	}

	@Test
	public void eachObjectGetsItsTypeView() throws Exception {
		JTable table = TestR.find(open("df"), JTable.class);
		assertEquals(3, table.getRowCount());
		// Column 0 holds row labels, so column 2 is b, and row 1 of b is "y".
		assertEquals("y", table.getValueAt(1, 2));

		table = TestR.find(open("m"), JTable.class);
		assertEquals(2, table.getRowCount());
		// The count is two rows, and four columns: one label column plus the matrix's three.
		assertEquals(4, table.getColumnCount());

		table = TestR.find(open("v"), JTable.class);
		assertEquals(2, table.getRowCount());

		ObjectView function = open("f");
		assertNotNull(TestR.find(function, FunctionObjectView.class));
		assertTrue(TestR.find(function, CodingTextArea.class).getText().contains("x + 1"));

		ObjectView list = open("l");
		assertNotNull(TestR.find(list, ListObjectView.class));
		JTree tree = TestR.find(list, JTree.class);
		assertEquals(2, tree.getModel().getChildCount(tree.getModel().getRoot()));

		ObjectView printed = open("fo");
		assertNotNull(TestR.find(printed, PrintObjectView.class));
		assertEquals("y ~ x", TestR.find(printed, JTextArea.class).getText());
	}

	@Test
	public void updatedEventRefreshesAndRemovalCloses() throws Exception {
		r.client().silentTimeoutEval("w <- c(1, 2)");
		ObjectView view = open("w");
		r.client().silentTimeoutEval("w <- c(7, 8, 9)");
		// The test dispatches the update event itself after each eval. The view then re-reads w,
		// now three values long, and after rm the view's tab is removed.
		EventManager.getInstance().dispatchEvent(new ObjectUpdatedEvent());
		TestR.flush();
		assertEquals(3, TestR.find(view, JTable.class).getRowCount());

		r.client().silentTimeoutEval("rm(w)");
		EventManager.getInstance().dispatchEvent(new ObjectUpdatedEvent());
		TestR.flush();
		assertEquals(-1, host.tabs.indexOfComponent(view));
	}

	private static JTable head(String name, int nrow) {
		DataObjectView view = new DataObjectView(r);
		// With on-demand off, init fetches only the first nrow rows.
		view.setOnDemand(false);
		view.init(object(name), nrow);
		return TestR.find(view, JTable.class);
	}

	@Test
	public void headOfAMatrixSplitsOnlyTheFetchedRows() {
		JTable table = head("bm", 10);
		assertEquals(10, table.getRowCount());
		assertEquals("y", table.getColumnName(2));
		// bm is filled column by column, so x holds 1 to 200 and y holds 201 to 400. Row index 2
		// of y is therefore 203.
		assertEquals(203, table.getValueAt(2, 2));
	}

	@Test
	public void headOfADataFrameLabelsItsRows() {
		JTable table = head("bdf", 10);
		assertEquals(1, table.getValueAt(0, 0));
		assertEquals(10, table.getValueAt(9, 0));
		// The label column shows row names, which for rdf are those of mtcars, the second being
		// "Mazda RX4 Wag".
		assertEquals("Mazda RX4 Wag", head("rdf", 10).getValueAt(1, 0));
	}

	@Test
	public void onDemandBlocksNumberRowsFromTheStart() throws Exception {
		JTable table = TestR.find(open("bm"), JTable.class);
		assertEquals(200, table.getRowCount());
		assertEquals(101, table.getValueAt(100, 0));
		assertEquals(151, table.getValueAt(150, 0));
		// Row index 150 is row 151, and y there is 200 + 151 = 351, which in this mode is expected
		// as the string "351".
		assertEquals("351", table.getValueAt(150, 2));
	}

	@Test
	public void doubleClickOnANestedListTogglesItOnce() throws Exception {
		JTree tree = TestR.find(open("nl"), JTree.class);
		SwingUtilities.invokeAndWait(() -> {
			Rectangle row = tree.getRowBounds(1);
			// Sends press, release and click with click count 1 and then 2, a real double click on
			// row 1 near its left edge. The row must end expanded, so the two clicks toggle it
			// only once.
			for (int count = 1; count <= 2; count++)
				for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
					tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
							row.x + 5, row.y + row.height / 2, count, false, MouseEvent.BUTTON1));
		});
		TestR.flush();
		assertTrue(tree.isExpanded(1));
	}

	@Test
	public void clearingAnObjectBeforeItsViewIsAddedLeavesThePanelEmpty() throws Exception {
		Throwable[] failure = new Throwable[1];
		ObjectView view = new ObjectView(r);
		SwingUtilities.invokeAndWait(() -> {
			// Records any exception left uncaught on the event thread while this handler stays
			// set, up to the reset after the flush, including work flushed after the two calls.
			Thread.currentThread().setUncaughtExceptionHandler((t, e) -> failure[0] = e);
			view.setRObject(object("v"));
			view.setRObject(null);
		});
		TestR.flush();
		SwingUtilities.invokeAndWait(() -> Thread.currentThread().setUncaughtExceptionHandler(null));
		assertNull(failure[0]);
		// Clearing the object straight after setting it must leave the view with no child
		// component.
		assertEquals(0, view.getComponentCount());
	}
}
