package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.base.formula.ErrorValue;

/**
 * The formula of a cell and its last result. A formula whose inputs changed is marked; its
 * result is worked out again when it is next read. A formula that needs its own result gives
 * #REF!, or with iteration on is worked out again up to the book's count of times, reading its
 * last result.
 */
public class CellFormula {
	private final CalcSheet sheet;
	private final byte[] tokens;
	private Object value;
	private boolean dirty = true;
	private boolean calculating;
	private boolean circular;

	public CellFormula(CalcSheet sheet, byte[] tokens) {
		this.sheet = sheet;
		this.tokens = tokens;
	}

	public byte[] getTokens() {
		return tokens;
	}

	/** The result, worked out first when it is out of date. */
	public Object getValue() {
		BookSettings options = sheet.getBook().getOptions();
		if (calculating) {
			circular = true;
			return !options.isIteration() ? new ErrorValue(ErrorValue.REF) : value instanceof ErrorValue ? null : value;
		}
		if (dirty) {
			calculating = true;
			try {
				int left = options.isIteration() ? options.getMaxIterations() : 1;
				do {
					circular = false;
					value = sheet.getBook().getFormulaManager().getEvaluator().evaluate(tokens, sheet.getSheetIndex());
				} while (circular && --left > 0);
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
