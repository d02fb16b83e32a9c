package app.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for one or more file name extensions, shown with a description.
 * Folders are always accepted so that the user can move through them.
 */
public class DocumentFileFilter extends FileFilter {
	private String[] extensions;
	private String description;

	public DocumentFileFilter(String extension, String description) {
		this(new String[] { extension }, description);
	}

	public DocumentFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		String name = file.getName().toLowerCase();
		for (int i = 0; i < extensions.length; i++) {
			if (name.endsWith("." + extensions[i].toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	public String getDescription() {
		return description;
	}
}
