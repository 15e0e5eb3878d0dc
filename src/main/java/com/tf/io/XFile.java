package com.tf.io;

import java.io.File;

/**
 * A file of the program, by its path.
 */
public class XFile extends File {
	public XFile(String path) {
		super(path);
	}

	/** The path when it names a directory, else its parent's; "" when it has none. */
	public String getDirectoryPath() {
		return isDirectory() ? getPath() : getParent() == null ? "" : getParent();
	}
}
