/*
 * Event carrying selected files; the single-file constructor wraps its file in a one-element array
 * before storing it.
 */
package com.cysalix.rcommons.ui.event;

import java.io.File;

/**
 * Event should be fired when file was selected
 */
public class FileEvent extends SimpleEvent {

	private File[] files;

	public FileEvent(File file) {
		this(new File[] { file });
	}

	public FileEvent(File[] files) {
		super();
		this.files = files;
	}

	public File[] getFiles() {
		return files;
	}

}
