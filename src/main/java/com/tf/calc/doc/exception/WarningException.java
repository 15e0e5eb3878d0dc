package com.tf.calc.doc.exception;

/**
 * A change the book made but warns of; the user may undo it.
 */
public class WarningException extends RuntimeException {

	public WarningException(String message) {
		super(message);
	}
}
