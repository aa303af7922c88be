/*
 * File chooser filter that accepts directories and files whose extension, compared without case,
 * is one of those added without a dot.
 */
package com.cysalix.rcommons.ui.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class MyFileFilter extends FileFilter {

	private List<String> extentions = new ArrayList<String>();
	private String description;

	public void addExtention(String extention) {
		extentions.add(extention.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName();
		int i = name.lastIndexOf('.');
		return i >= 0 && extentions.contains(name.substring(i + 1).toLowerCase());
	}

	@Override
	public String getDescription() {
		return description;
	}
}
