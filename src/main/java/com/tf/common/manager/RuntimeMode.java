package com.tf.common.manager;

/**
 * How the program runs: restricted runs may not change files or settings by themselves.
 */
public class RuntimeMode {
	private RuntimeMode() {
	}

	/** Whether the run is restricted: the program always runs with the user's full rights. */
	public static boolean isRestricted() {
		return false;
	}
}
