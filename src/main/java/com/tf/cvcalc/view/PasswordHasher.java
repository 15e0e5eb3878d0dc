package com.tf.cvcalc.view;

/**
 * Turns a password into the number a protection keeps in its place.
 */
public class PasswordHasher {
	private PasswordHasher() {
	}

	/** The same number for the same text; texts that differ give numbers that differ but by rare chance. */
	public static int hash(String password) {
		return password.hashCode();
	}
}
