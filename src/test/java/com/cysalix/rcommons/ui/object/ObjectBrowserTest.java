/*
 * Drives the host's object browser tree against one R session whose objects are created in setUp.
 * The host, its tree and the session are shared, so removals made by one test stay for later ones.
 * Tests find top-level nodes by object name, then check expansion, the delete key binding, the
 * REMOVE action, the popup menu and the default open action.
 */
package com.cysalix.rcommons.ui.object;

import static org.junit.Assert.*;

import com.cysalix.rcommons.TestR;
import com.cysalix.rcommons.example.ExampleHost;
import com.cysalix.rcommons.r.RInterface;
import com.cysalix.rcommons.r.RObject;
import com.cysalix.rcommons.ui.common.PlatformUtility;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

public class ObjectBrowserTest {

	private static RInterface r;
	private static ExampleHost host;

	@BeforeClass
	public static void setUp() throws Exception {
		r = TestR.connect("df <- data.frame(a=1:3)", "l <- list(p=1, q='two', 3)", "v <- 1:4", "k <- list(a=1, b=2)");
		host = TestR.showHost(r);
	}

	/**
	 * Reads the names of a node's direct children. Each child's user object must be an RObject, or
	 * the cast throws.
	 */
	private static List<String> names(DefaultMutableTreeNode node) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < node.getChildCount(); i++)
			names.add(((RObject) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject()).getName());
		return names;
	}

	private static DefaultMutableTreeNode node(String name) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) host.browser.tree.getModel().getRoot();
		// The root is read again on each call, so nodes rebuilt by a refresh are found. A name
		// that is absent gives index -1, and getChildAt then throws.
		return (DefaultMutableTreeNode) root.getChildAt(names(root).indexOf(name));
	}

	@Test
	public void treeShowsObjectsAndListChildren() throws Exception {
		assertEquals(".GlobalEnv", ((DefaultMutableTreeNode) host.browser.tree.getModel().getRoot()).getUserObject());
		assertTrue(names((DefaultMutableTreeNode) host.browser.tree.getModel().getRoot()).containsAll(Arrays.asList("df", "l", "v")));
		host.browser.tree.expandPath(new TreePath(node("l").getPath()));
		// The unnamed third element is listed by its position, 3.
		assertEquals("[p, q, 3]", names(node("l")).toString());
		assertTrue(node("v").isLeaf());
	}

	@Test
	public void deleteKeyRemovesTheSelectedObject() throws Exception {
		r.client().silentTimeoutEval("gone <- 1");
		host.browser.update();
		TestR.flush();
		host.browser.tree.setSelectionPath(new TreePath(node("gone").getPath()));
		Object name = host.browser.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(PlatformUtility.getDeleteKeyStroke());
		// The action is fetched from the action map under the name bound to the platform delete
		// keystroke and invoked directly, so no focus or key event is needed.
		host.browser.getActionMap().get(name).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
		TestR.flush();
		// exists() returns FALSE after the removal, which reads as 0.
		assertEquals(0, r.client().silentTimeoutEval("exists('gone')").asInteger());
		assertFalse(names((DefaultMutableTreeNode) host.browser.tree.getModel().getRoot()).contains("gone"));
	}

	@Test
	public void removeElementAndRefuseIndexObjects() throws Exception {
		ObjectActions actions = host.getObjectActions();
		RObject k = (RObject) node("k").getUserObject();
		// k's children are a and b, so index 1 is b, and only a should remain.
		actions.doAction(ObjectActions.REMOVE, r, new RObject[] {r.client().getObjects(k, false, 0)[1]});
		assertArrayEquals(new String[] {"a"}, r.client().names("k"));

		RObject df = (RObject) node("df").getUserObject();
		// A hand-built object that names rows 1 to 2 of df by an index expression, rather than an
		// object held in the environment.
		RObject rows = new RObject(df, "[1:2,,drop=FALSE]", "list", "data.frame", 1, new int[] {2, 1}, "", true, true, true);
		assertFalse(((ObjectAction) actions.get(ObjectActions.REMOVE)).isActionEnable(new RObject[] {rows}));
		JPopupMenu popup = actions.getPopupMenu(r, rows);
		assertEquals(1, popup.getComponentCount());
		assertEquals("Open", ((JMenuItem) popup.getComponent(0)).getText());
	}

	@Test
	public void defaultActionOpensAtomicObjectsOnly() throws Exception {
		ObjectActions actions = host.getObjectActions();
		assertNull(actions.getDefaultAction(r, (RObject) node("l").getUserObject()));
		int tabs = host.tabs.getTabCount();
		actions.getDefaultAction(r, (RObject) node("v").getUserObject()).actionPerformed(null);
		TestR.flush();
		assertEquals(tabs + 1, host.tabs.getTabCount());
		// The tab title carries v's length, which is 4 for 1:4.
		assertEquals("v [4]", host.tabs.getTitleAt(tabs));
	}
}
