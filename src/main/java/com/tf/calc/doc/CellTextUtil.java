package com.tf.calc.doc;

import java.math.BigDecimal;

import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CellFormula;

/**
 * Cell values as text.
 */
public class CellTextUtil {
	private CellTextUtil() {
	}

	/**
	 * The text of a value: numbers without trailing zeros, TRUE or FALSE, the error's text,
	 * a formula's result, "" for no value.
	 */
	public static String toText(Object value) {
		if (value instanceof CellFormula) {
			value = ((CellFormula) value).getValue();
		}
		if (value instanceof Double) {
			return BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString();
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? "TRUE" : "FALSE";
		}
		if (value instanceof ErrorValue) {
			return ((ErrorValue) value).getText();
		}
		return value == null ? "" : value.toString();
	}
}
