package com.tf.common.util;

import java.io.File;

/**
 * Small helpers the windows and dialogs share.
 */
public class CommonUtils {
	private CommonUtils() {
	}

	/** A path as a user is shown it: the full path, "" for no path. */
	public static String convertPath(String path) {
		return path == null ? "" : new File(path).getAbsolutePath();
	}
}
