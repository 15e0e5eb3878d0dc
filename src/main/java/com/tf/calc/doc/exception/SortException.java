package com.tf.calc.doc.exception;

/**
 * A sort the sheet refuses; the message names why: MULTIPLE_SELECTION, NO_LIST or
 * INVALID_MERGED_CELL.
 */
public class SortException extends DocumentException {

	public SortException(String message) {
		super(message);
	}
}
