package com.tf.io.custom;

import java.io.File;

/**
 * Checks paths a user gives.
 */
public class FileChecker {
	private FileChecker() {
	}

	/** Whether the path names a directory there is. */
	public static boolean isValidDirectory(String path) {
		return new File(path).isDirectory();
	}
}
