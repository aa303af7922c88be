/*
 * Plain settings holder: a canvas type and a zoom type chosen from the int constants below, plus a
 * custom size, an aspect-ratio flag and a zoom value. Setters store values without checking them
 * against the constants. A new instance starts with CANVAS_TYPE_DEFAULT and ZOOM_TYPE_FIT_CANVAS,
 * since both equal the int default 0, with size null, fixAspectRatio false and zoom 0.
 */
package com.cysalix.rcommons.ui.gd;

import java.awt.Dimension;

public class GDSettings {

	public static final int CANVAS_TYPE_DEFAULT = 0;
	public static final int CANVAS_TYPE_CUSTOM = 1;

	public static final int ZOOM_TYPE_FIT_CANVAS = 0;
	public static final int ZOOM_TYPE_FIT_WIDTH = 1;
	public static final int ZOOM_TYPE_FIT_100 = 2;
	public static final int ZOOM_TYPE_FIT_CUSTOM = 3;

	private int canvasType;
	private Dimension size; // custom size of canvas, used only if canvasType is
							// CANVAS_TYPE_CUSTOM
	private boolean fixAspectRatio; // always fix aspect ratio when zooming. it
									// could be broken if canvasType is
									// CANVAS_TYPE_CUSTOM
	private int zoomType;

	private int zoom; // used only if zoomType is ZOOM_TYPE_FIT_CUSTOM

	public int getCanvasType() {
		return canvasType;
	}

	public void setCanvasType(int canvasType) {
		this.canvasType = canvasType;
	}

	public Dimension getSize() {
		return size;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}

	public boolean isFixAspectRatio() {
		return fixAspectRatio;
	}

	public void setFixAspectRatio(boolean fixAspectRatio) {
		this.fixAspectRatio = fixAspectRatio;
	}

	public int getZoomType() {
		return zoomType;
	}

	public void setZoomType(int zoomType) {
		this.zoomType = zoomType;
	}

	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

}
