// Stand-in for the maker's component installer, which can't be had (see the README): the
// spell checker is built in, so it counts as installed.
package com.tf.xcom.install;

import javax.swing.JFrame;

/**
 * Installs the spell checker component when it is missing, then runs the callback.
 */
public class InstallManager {
	/** Set while a spell check runs. */
	public static boolean busy;

	/** The component is installed: the callback runs at once. */
	public static void runWhenInstalled(InstallCallback callback, JFrame owner) {
		callback.startSpellCheck();
	}
}
