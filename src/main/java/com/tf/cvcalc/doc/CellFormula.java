package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.base.formula.ErrorValue;

/**
 * The formula of a cell and its last result. A formula whose inputs changed is marked; its
 * result is worked out again when it is next read.
 */
public class CellFormula {
	private final CalcSheet sheet;
	private final byte[] tokens;
	private Object value;
	private boolean dirty = true;
	private boolean calculating;

	public CellFormula(CalcSheet sheet, byte[] tokens) {
		this.sheet = sheet;
		this.tokens = tokens;
	}

	public byte[] getTokens() {
		return tokens;
	}

	/** The result; a formula that needs its own result, through others or not, gives #REF!. */
	public Object getValue() {
		if (calculating) {
			return new ErrorValue(ErrorValue.REF);
		}
		if (dirty) {
			calculating = true;
			try {
				value = sheet.getBook().getFormulaManager().getEvaluator().evaluate(tokens, sheet.getSheetIndex());
			} finally {
				calculating = false;
			}
			dirty = false;
		}
		return value;
	}

	/** Marks the result as out of date. */
	public void invalidate() {
		dirty = true;
	}
}
