/*
 * A panel the host shows, typically as a tab. loadView runs when the view is added to a shown
 * holder and unloadView when it is taken out. The view does not know its holder: closeView asks
 * its parent to remove it, and updateTab retitles the tab of the JTabbedPane it lies in, however
 * deep, with the title of the view that fills that tab.
 */
package com.cysalix.rcommons.ui.view;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

@SuppressWarnings("serial")
public abstract class View extends JPanel {

	public abstract Object getKey();

	public abstract boolean isClosable();

	public abstract String getTitle();

	public void loadView() {
	}

	public void unloadView() {
	}

	public boolean canRefreshView() {
		return false;
	}

	public void refreshView() {
	}

	public void closeView() {
		Container holder = getParent();
		if (holder != null) {
			holder.remove(this);
			holder.revalidate();
			holder.repaint();
		}
	}

	public void updateTab() {
		Component c = this;
		while (c.getParent() != null && !(c.getParent() instanceof JTabbedPane))
			c = c.getParent();
		if (c.getParent() != null) {
			JTabbedPane tabs = (JTabbedPane) c.getParent();
			tabs.setTitleAt(tabs.indexOfComponent(c), c instanceof View ? ((View) c).getTitle() : getTitle());
		}
	}

	@Override
	public void addNotify() {
		super.addNotify();
		loadView();
	}

	@Override
	public void removeNotify() {
		unloadView();
		super.removeNotify();
	}
}
