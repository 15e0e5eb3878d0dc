package com.tf.cvcalc.view;

import java.io.File;

/**
 * File paths as the program keeps them.
 */
public class PathUtil {
	private PathUtil() {
	}

	/** The path with its "." and ".." parts worked out; null for no path. */
	public static String normalize(String path) {
		return path == null ? null : new File(path).toPath().normalize().toString();
	}
}
