package com.tf.calc.doc.exception;

/**
 * A change the book could not take.
 */
public class DocumentException extends Exception {

	public DocumentException(String message) {
		super(message);
	}
}
