/*
 * Stand-in for JavaGD's GDInterface, which no registry serves: the Java side of an R graphics
 * device, holding only what rcommons' GD calls. It records whether the device is open and active
 * and keeps the container c that a subclass sets in gdOpen; it renders nothing.
 */
package org.rosuda.javaGD;

public class GDInterface {

	public boolean active;
	public boolean open;
	public GDContainer c;

	public void gdOpen(double w, double h) {
		open = true;
	}

	public void gdActivate() {
		active = true;
	}

	public void gdDeactivate() {
		active = false;
	}
}
