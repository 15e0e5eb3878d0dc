package com.tf.cvcalc.base.formula;

/**
 * An error result of a formula, such as #DIV/0!.
 */
public class ErrorValue {
	public static final byte NULL = 0, DIV0 = 1, VALUE = 2, REF = 3, NAME = 4, NUM = 5, NA = 6;
	private static final String[] TEXTS = {"#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A"};

	private final byte code;

	public ErrorValue(byte code) {
		this.code = code;
	}

	public static ErrorValue fromCode(byte code) {
		return new ErrorValue(code);
	}

	public byte getCode() {
		return code;
	}

	/** The error as it is written, such as "#VALUE!". */
	public String getText() {
		return TEXTS[code];
	}

	public boolean equals(Object other) {
		return other instanceof ErrorValue && ((ErrorValue) other).code == code;
	}

	public int hashCode() {
		return code;
	}

	public String toString() {
		return getText();
	}
}
