package com.tf.io;

import java.io.File;

/**
 * A file of the program, by its path.
 */
public class XFile extends File {
	public XFile(String path) {
		super(path);
	}
}
