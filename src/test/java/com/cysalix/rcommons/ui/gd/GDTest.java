/*
 * Opens a graphics device in a shown ExampleHost and checks that it appears as the selected GDView
 * tab. It also checks that activation adds an " (active)" suffix to the tab title and deactivation
 * removes it.
 */
package com.cysalix.rcommons.ui.gd;

import static org.junit.Assert.*;

import com.cysalix.rcommons.TestR;
import com.cysalix.rcommons.example.ExampleHost;

import java.awt.Dimension;

import org.junit.Test;

public class GDTest {

	@Test
	public void openedDeviceShowsAsViewAndMarksActivation() throws Exception {
		ExampleHost host = TestR.showHost(TestR.connect());
		GD gd = new GD();
		gd.gdOpen(400.7, 300);
		GDView view = (GDView) host.tabs.getSelectedComponent();
		assertSame(view, gd.c);
		// The width 400.7 is expected as 400, so the fraction is dropped rather than rounded up.
		assertEquals(new Dimension(400, 300), view.getPreferredSize());

		int tab = host.tabs.indexOfComponent(view);
		gd.gdActivate();
		assertEquals("Graphics device (active)", host.tabs.getTitleAt(tab));
		gd.gdDeactivate();
		assertEquals("Graphics device", host.tabs.getTitleAt(tab));
	}
}
