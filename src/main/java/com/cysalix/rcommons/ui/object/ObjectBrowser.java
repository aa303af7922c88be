/*
 * Shows the children of a top R object as a JTree in a borderless scroll pane, loading deeper
 * levels lazily. The root is labelled with topName and holds one node per object that the client's
 * getObjects returns for the top object. Each non-atomic node gets its own children the first time
 * it is expanded. update rebuilds the root on the event thread and restores expansion and
 * selection by matching new nodes to old ones by their R objects. A double-click runs the object's
 * default action, a right-click opens a popup of object actions, and remove and refresh actions
 * are registered on the panel with keystrokes.
 */
package com.cysalix.rcommons.ui.object;

import com.cysalix.rcommons.r.RInterface;
import com.cysalix.rcommons.r.RObject;
import com.cysalix.rcommons.resource.Messages;
import com.cysalix.rcommons.ui.common.Actions;
import com.cysalix.rcommons.ui.common.LoggableAction;
import com.cysalix.rcommons.ui.common.PlatformUtility;
import com.cysalix.rcommons.ui.common.RCommonsUI;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.ArrayUtils;

@SuppressWarnings("serial")
public class ObjectBrowser extends JPanel {
	
	private RInterface r;
	
	private String topName;
	
	protected RObject topObject;
	
	protected JTree tree;
	
	private ObjectBrowserActions actions = new ObjectBrowserActions();
	
	
	
	public ObjectBrowser(RInterface r, String topName, RObject topObject) {
		this.r = r;
		
		setLayout(new BorderLayout());
		this.topName = topName;
		this.topObject = topObject;
		// The tree starts with an empty root, and nothing is fetched until update is called.
		tree = new JTree(new DefaultTreeModel(new ObjectTreeRoot(new RObject[0])));
		// Rows are kept at least 18 pixels tall; a larger row height from the look and feel is
		// left as it is.
		if(tree.getRowHeight() < 18)
			tree.setRowHeight(18);
		tree.addTreeWillExpandListener(new ObjectTreeWillExpand());
		installMouseListener();
		// With three clicks needed to toggle, a double-click is left to MouseHandler, which
		// chooses between a default action and expanding or collapsing.
		tree.setToggleClickCount(3);
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		add(scrollPane);
		
		// The actions fire while focus is anywhere inside the panel, so Delete and F5 work while
		// the tree has focus.
		actions.installActions(this, false, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	protected void installMouseListener() {
		tree.addMouseListener(new MouseHandler());
	}
	
	public void setTopName(String topName) {
		this.topName = topName;
	}
	
	protected RObject getTopObject() {
		return topObject;
	}
	
	public void setTopObject(RObject topObject) {
		this.topObject = topObject;
	}
	
	public void update() {
		update(200); // default 200.
	}
	
	/**
	 * The fetch runs on the calling thread, and only the tree rebuild is moved to the event
	 * thread; a null result leaves the tree unchanged.
	 */
	public void update(int limit) {
		final RObject[] objs = r.client().getObjects(getTopObject(), false, limit);
		if(objs != null) {
			if(SwingUtilities.isEventDispatchThread()) {
				update(objs);
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						update(objs);
					}
				});
			}
		}
	}
	
	/**
	 * Expanded paths are captured before the root is replaced, because the old nodes go with it,
	 * and each one is then mapped onto the new tree. The old selection paths are reapplied as they
	 * are, which matches because TreePath equality compares nodes by the equals overrides below.
	 */
	private void update(RObject[] objects) {
		LinkedList<TreePath> expanded = getExpandedPaths();
		TreePath[] selection = tree.getSelectionPaths();
		((DefaultTreeModel)tree.getModel()).setRoot(new ObjectTreeRoot(objects));
		for(TreePath path : expanded) {
			path = getTreePath(path);
			if(path != null)
				tree.expandPath(path);
		}
		if(selection != null)
			tree.setSelectionPaths(selection);
	}
	
	/**
	 * Breadth-first walk from the root that records the path of each expanded non-leaf node. Only
	 * expanded nodes are queued, so nodes under a collapsed one are skipped, and parents come
	 * before their children.
	 */
	private LinkedList<TreePath> getExpandedPaths() {
		LinkedList<TreePath> paths = new LinkedList<TreePath>();
		LinkedList<DefaultMutableTreeNode> nodes = new LinkedList<DefaultMutableTreeNode>();
		
		nodes.add((DefaultMutableTreeNode)tree.getModel().getRoot());
		
		Enumeration<?> children;
		DefaultMutableTreeNode n;
		TreePath path;
		while(nodes.size() > 0) {
			children = nodes.poll().children();
			while(children.hasMoreElements()) {
				n = (DefaultMutableTreeNode)children.nextElement();
				if(!n.isLeaf()) {
					path = new TreePath(n.getPath());
					if(tree.isExpanded(path)) {
						nodes.addLast(n);
						paths.add(path);
					}
				}
			}
		}
		
		return paths;
	}
	
	/**
	 * Rebuilds an old path on the current tree by finding each component among the children of the
	 * node matched so far. For example, with an old path root, a, b: if a's new children no longer
	 * contain b, index reaches the child count and null is returned.
	 */
	private TreePath getTreePath(TreePath path) {
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)tree.getModel().getRoot();
		if(treeNode.equals(path.getPathComponent(0))) {
			for(int i=1; i<path.getPathCount(); i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getPathComponent(i);
				int index = 0;
				Enumeration<?> children = treeNode.children();
				while(children.hasMoreElements() && !node.equals(children.nextElement())) index++;
				if(index >= treeNode.getChildCount())
					return null;
				treeNode = (DefaultMutableTreeNode)treeNode.getChildAt(index);
			}
			
			return new TreePath(treeNode.getPath());
		}
		
		return null;
	}
	
	/**
	 * Returns null as soon as the root is among the selected paths, which callers treat as nothing
	 * to act on; an empty selection gives an empty array.
	 */
	private RObject[] getSelectedObjects() {
		TreePath[] paths = tree.getSelectionPaths();
		List<RObject> robjs = new ArrayList<RObject>();
		if(paths != null) {
			for(TreePath path : paths) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
				if(node.isRoot())
					return null;
				robjs.add((RObject)node.getUserObject());
			}
		}
		
		return robjs.toArray(new RObject[robjs.size()]);
	}
	
	/**
	 * Every ObjectTreeRoot equals every other one, so saved paths still start correctly after
	 * update swaps in a new root.
	 */
	private class ObjectTreeRoot extends DefaultMutableTreeNode {
		ObjectTreeRoot(RObject[] objects) {
			super(topName);
			for(RObject ro : objects)
				add(new ObjectNode(ro));
		}
		
		@Override
		public int hashCode() {
			return getUserObject().hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			if(this == obj)
				return true;
			else if(obj == null || !(obj instanceof ObjectTreeRoot))
				return false;
			return true;
		}
	}
	
	/**
	 * Non-atomic objects allow children and are not leaves even before any children are loaded, so
	 * the tree shows an expand handle for them. Equality by R object lets an old node and a new
	 * node for the same object match.
	 */
	private class ObjectNode extends DefaultMutableTreeNode {
		ObjectNode(RObject robj) {
			super(robj, !robj.isAtomic());
		}
		
		@Override
		public boolean isLeaf() {
			return ((RObject)getUserObject()).isAtomic();
		}
		
		@Override
		public int hashCode() {
			return getUserObject().hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			if(this == obj)
				return true;
			else if(obj == null || !(obj instanceof ObjectNode))
				return false;
			return getUserObject().equals(((ObjectNode)obj).getUserObject());
		}
	}
	
	
	private class ObjectTreeWillExpand implements TreeWillExpandListener {
		@Override
		public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException { }

		@Override
		public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
			JTree tre = (JTree)event.getSource();
			if(!tre.hasBeenExpanded(event.getPath())) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)event.getPath().getLastPathComponent();
				if(node.isRoot())
					return;
				RObject robj = (RObject)node.getUserObject();
				RObject[] robjs = r.client().getObjects(robj, false, 200); // default limit 200.
				if(robjs != null)
					for(RObject ro : robjs)
						node.add(new ObjectNode(ro));
			}
		}
	}
	
	
	
	private class ObjectBrowserActions extends Actions {
	    final static String REMOVE = "REMOVE";
	    final static String UPDATE = "UPDATE";

	    
	    public ObjectBrowserActions() {
			put(REMOVE, new Remove());
			put(UPDATE, new Update());
		}

		@SuppressWarnings("serial")
		private class Remove extends LoggableAction {
			public Remove() {
				putValue(NAME, Messages.getString("Action.remove")); //$NON-NLS-1$
				putValue(ACCELERATOR_KEY, PlatformUtility.getDeleteKeyStroke());
			}

			@Override
			public void action(ActionEvent e) {
				// Nothing happens when the selection is empty or includes the root, since isEmpty
				// is also true for null.
				RObject[] robjs = getSelectedObjects();
				if(ArrayUtils.isEmpty(robjs))
					return;

				ObjectAction action = (ObjectAction)RCommonsUI.get().getObjectActions().get(ObjectActions.REMOVE);
				// The registered REMOVE object action decides whether it applies to these objects
				// before it is run.
				if(action.isActionEnable(robjs)) {
					RCommonsUI.get().getObjectActions().doAction(ObjectActions.REMOVE, r, robjs);
				}
			}
		}

		@SuppressWarnings("serial")
		private class Update extends LoggableAction {
			public Update() {
				putValue(NAME, Messages.getString("Action.refresh")); //$NON-NLS-1$
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
			}

			@Override
			public void action(ActionEvent e) {
				update();
			}
		}
	}
	
	
	private class MouseHandler extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			// Without a default action for the object, expansion is toggled here, because the tree
			// itself needs three clicks to toggle.
			if(e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
				JTree tree = (JTree)e.getSource();
				Point p = e.getPoint();
				TreePath path = tree.getPathForLocation(p.x, p.y);
				if(path == null)
					return;
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
				if(node.isRoot())
					return;
				Action a = RCommonsUI.get().getObjectActions().getDefaultAction(r, (RObject)node.getUserObject());
				if(a != null) {
					a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
				}
				else {
					if(tree.isExpanded(path)) {
						tree.collapsePath(path);
					}
					else {
						tree.expandPath(path);
					}
				}
			}
			
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if(SwingUtilities.isRightMouseButton(e)) {
				JTree tree = (JTree)e.getSource();
				Point p = e.getPoint();
				TreePath path = tree.getPathForLocation(p.x, p.y);
				if(path == null)
					return;

				// Right-clicking an unselected row selects just that row so the popup acts on it;
				// right-clicking inside an existing multi-selection keeps that selection.
				if(!tree.getSelectionModel().isPathSelected(path)) {
					tree.setSelectionPath(path);
				}
				
				RObject robj[] = getSelectedObjects();
				if(robj == null)
					return;

				JPopupMenu popup = RCommonsUI.get().getObjectActions().getPopupMenu(r, robj);
				// The separator is added only when the registry supplied items, and the refresh
				// action from the panel's action map is then appended.
				if(popup.getComponentCount() > 0)
					popup.add(new JPopupMenu.Separator());
				popup.add(new JMenuItem(getActionMap().get(ObjectBrowserActions.UPDATE)));
				popup.show(tree, p.x, p.y);
			}
		}
	}
	
}
