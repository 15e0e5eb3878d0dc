package com.tf.common.control.impl;

/**
 * A dialog in which the user chooses a directory.
 */
public interface IDirectoryDialog {
	/** The directory the dialog opens at. */
	void setDirectory(String path);

	/** Shows the dialog, until the user closes it. */
	void setVisible(boolean visible);

	/** The directory chosen, or null when the user cancelled. */
	String getDirectory();
}
