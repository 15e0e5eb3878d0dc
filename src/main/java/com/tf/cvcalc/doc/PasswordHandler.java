package com.tf.cvcalc.doc;

/**
 * Holds a password a user gave.
 */
public interface PasswordHandler {
	void setPassword(String password);

	String getPassword();

	boolean isPasswordSet();
}
