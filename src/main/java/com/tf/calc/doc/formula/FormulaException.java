package com.tf.calc.doc.formula;

/**
 * Text that is not a formula.
 */
public class FormulaException extends Exception {

	public FormulaException(String message) {
		super(message);
	}
}
