package com.tf.calc.ctrl.filter;

/**
 * What the file dialogs share: the directory the user last chose in one.
 */
public class FileDialogSupport {
	private static String recentDirectory;

	private FileDialogSupport() {
	}

	/** The directory last chosen, or null before any. */
	public static String getRecentDirectory() {
		return recentDirectory;
	}

	public static void setRecentDirectory(String directory) {
		recentDirectory = directory;
	}
}
