package com.tf.cvcalc.base.util;

import com.tf.cvcalc.base.formula.ErrorValue;

/**
 * What a cell holds, or its formula gives.
 */
public enum CellType {
	EMPTY, NUMBER, TEXT, BOOLEAN, ERROR;

	/** The type of a value or result. */
	public static CellType of(Object value) {
		return value instanceof Double ? NUMBER : value instanceof String ? TEXT : value instanceof Boolean ? BOOLEAN
				: value instanceof ErrorValue ? ERROR : EMPTY;
	}

	public boolean isNumber() {
		return this == NUMBER;
	}

	public boolean isText() {
		return this == TEXT;
	}

	public boolean isBoolean() {
		return this == BOOLEAN;
	}

	public boolean isError() {
		return this == ERROR;
	}
}
