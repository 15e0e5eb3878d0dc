package com.tf.common.util;

import java.util.Locale;

/**
 * What differs between the systems the program runs on.
 */
public class PlatformUtil {
	private PlatformUtil() {
	}

	public static boolean isMac() {
		return System.getProperty("os.name").toLowerCase(Locale.US).startsWith("mac");
	}

	/** Whether the system lets the user browse for directories: every system does. */
	public static boolean isDirectoryBrowsingDisabled() {
		return false;
	}
}
