package com.tf.common.debug;

/**
 * Whether the program runs for debugging, started with -Ddebug=true: then it prints the
 * failures it otherwise keeps quiet.
 */
public class DebugMode {
	public static boolean enabled = Boolean.getBoolean("debug");
}
