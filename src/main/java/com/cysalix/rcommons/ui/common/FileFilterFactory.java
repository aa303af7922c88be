/*
 * Builds file-chooser filters for R scripts, rflow files and the PNG, JPEG, EMF and SVG image
 * formats. Each method returns a new MyFileFilter holding its extensions, written without a dot,
 * and a description fetched from Messages by key.
 */
package com.cysalix.rcommons.ui.common;

import com.cysalix.rcommons.resource.Messages;

public class FileFilterFactory {

	/**
	 * A fresh filter is made on every call, so a caller that changes one affects no other caller.
	 */
	public static MyFileFilter createRFileFilter() {
		MyFileFilter filter = new MyFileFilter();
		filter.addExtention("R"); //$NON-NLS-1$
		filter.setDescription(Messages.getString("FileFilter.rsource")); //$NON-NLS-1$
		return filter;
	}
	
	public static MyFileFilter createRflowFileFilter() {
		MyFileFilter filter = new MyFileFilter();
		filter.addExtention("rflow"); //$NON-NLS-1$
		filter.setDescription(Messages.getString("FileFilter.rflow")); //$NON-NLS-1$
		return filter;
	}
	
	public static MyFileFilter createPngFileFilter() {
		MyFileFilter filter = new MyFileFilter();
		filter.addExtention("png"); //$NON-NLS-1$
		filter.setDescription(Messages.getString("FileFilter.png")); //$NON-NLS-1$
		return filter;
	}  
	
	/**
	 * This is the one filter given two extensions, jpg and jpeg.
	 */
	public static MyFileFilter createJpegFileFilter() {
		MyFileFilter filter = new MyFileFilter();
		filter.addExtention("jpg"); //$NON-NLS-1$
		filter.addExtention("jpeg"); //$NON-NLS-1$
		filter.setDescription(Messages.getString("FileFilter.jpeg")); //$NON-NLS-1$
		return filter;
	}
	
	public static MyFileFilter createEmfFileFilter() {
		MyFileFilter filter = new MyFileFilter();
		filter.addExtention("emf"); //$NON-NLS-1$
		filter.setDescription(Messages.getString("FileFilter.emf")); //$NON-NLS-1$
		return filter;
	}
	
	public static MyFileFilter createSvgFileFilter() {
		MyFileFilter filter = new MyFileFilter();
		filter.addExtention("svg"); //$NON-NLS-1$
		filter.setDescription(Messages.getString("FileFilter.svg")); //$NON-NLS-1$
		return filter;
	}
	
}
