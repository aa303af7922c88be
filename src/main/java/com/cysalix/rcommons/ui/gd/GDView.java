/*
 * View of one R graphics device: a white canvas of the device's size, serving as the device's
 * container. Its title tells whether the device is the active one.
 */
package com.cysalix.rcommons.ui.gd;

import com.cysalix.rcommons.resource.Messages;
import com.cysalix.rcommons.ui.view.View;

import java.awt.Color;
import java.awt.Dimension;

import org.rosuda.javaGD.GDContainer;

@SuppressWarnings("serial")
public class GDView extends View implements GDContainer {

	private boolean active;

	public GDView(int width, int height) {
		setPreferredSize(new Dimension(width, height));
		setBackground(Color.WHITE);
	}

	public void setActive(boolean active) {
		this.active = active;
		updateTab();
	}

	@Override
	public Object getKey() {
		return this;
	}

	@Override
	public boolean isClosable() {
		return true;
	}

	@Override
	public String getTitle() {
		String title = Messages.getString("GDView.title"); //$NON-NLS-1$
		return active ? title + " " + Messages.getString("GDView.active") : title; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
