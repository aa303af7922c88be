/*
 * Graphics device that, on gdOpen, creates and opens a GDView of the requested size on the Swing
 * event thread, waiting until that finishes, and mirrors activation onto that view.
 */
package com.cysalix.rcommons.ui.gd;

import com.cysalix.rcommons.RCommons;
import com.cysalix.rcommons.ui.common.RCommonsUI;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.rosuda.javaGD.GDInterface;

/**
 * Graphics device that shows its output in a GDView
 */
public class GD extends GDInterface {

	@Override
	public void gdOpen(final double w, final double h) {
		super.gdOpen(w, h);
		if (SwingUtilities.isEventDispatchThread()) {
			open(w, h);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						open(w, h);
					}
				});
			} catch (Exception e) {
				// A failure while waiting is only logged, and gdOpen returns normally.
				RCommons.LOGGER.log(Level.SEVERE, e.getMessage(), e);
			}
		}
	}

	@Override
	public void gdActivate() {
		super.gdActivate();
		getContainer().setActive(true);
	}

	@Override
	public void gdDeactivate() {
		super.gdDeactivate();
		getContainer().setActive(false);
	}

	private void open(double w, double h) {
		// Sizes are truncated, so a width of 640.9 gives 640.
		GDView view = RCommonsUI.get().createGDView((int) w, (int) h);
		c = view; // the view serves as the device's container
		RCommonsUI.get().openView(view, true);
	}

	private GDView getContainer() {
		return (GDView) c;
	}
}
