/*
 * Shows an R list or environment as a tree on the left and a detail view of one element on the
 * right. objectChanged roots the tree at the current object and rebuilds it, and the inner
 * browser's selection listener passes a single selected element to the right-hand ObjectView.
 * Elements that would themselves get a ListObjectView are not passed on; the detail view then
 * receives null.
 */
package com.cysalix.rcommons.ui.object;

import com.cysalix.rcommons.r.RInterface;
import com.cysalix.rcommons.r.RObject;

import java.awt.BorderLayout;

import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ListObjectView extends ObjectTypeView {

	private ObjectBrowser objectBrowser;
	private ObjectView objectView;

	public static boolean isViewable(RObject rObject) {
		// Type must be exactly "list" or "environment"; every other type returns false.
		if (!rObject.getType().equals("list")
				&& !rObject.getType().equals("environment"))
			return false;
		return true;
	}

	public ListObjectView(RInterface r) {
		super(r);
		objectBrowser = new ObjectBrowserForList();
		objectView = new ObjectView(r);
		JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, objectBrowser, objectView);
		setLayout(new BorderLayout());
		add(sp);
		// Divider sits 250 pixels from the left edge.
		sp.setDividerLocation(250);
	}

	@Override
	protected void objectChanged() {
		objectBrowser.setTopObject(getRObject());
		objectBrowser.setTopName(getRObject().getName());
		objectBrowser.update();
	}


	private class ObjectBrowserForList extends ObjectBrowser implements TreeSelectionListener {

		public ObjectBrowserForList() {
			super(ListObjectView.this.r, "", null);
			// A node expands or collapses only on a double click, which the inherited mouse handler
			// takes, so the tree itself waits for a third click and a single click just selects it.
			tree.setToggleClickCount(3);
			tree.getSelectionModel().addTreeSelectionListener(this);
		}
		
		
		public void valueChanged(TreeSelectionEvent e) {
			TreePath[] paths = tree.getSelectionPaths();
			
			RObject robj = null;
			// No selection, several selected nodes or the root all leave robj null, and null is
			// what the detail view receives.
			if(paths !=null && paths.length==1){
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
				if(!node.isRoot()){
					robj = (RObject) node.getUserObject();
					
					Class<? extends ObjectTypeView> view = objectView.getObjectTypeView(robj);
					
					// nested lists are browsed in the tree, not shown in the view
					if(view.equals(ListObjectView.class)){
						robj =null;
					}
				}
			}
			objectView.setRObject(robj);
			
		}
		
	}

}
