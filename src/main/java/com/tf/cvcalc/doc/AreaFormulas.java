package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcBook;

/**
 * Formulas that stand for an area.
 */
public class AreaFormulas {
	private AreaFormulas() {
	}

	/** Whether the tokens refer to exactly that area. */
	public static boolean refersTo(CalcBook book, byte[] tokens, int sheet, int r1, int c1, int r2, int c2) {
		AreaReference reference = tokens == null ? null : AreaReference.fromTokens(book, tokens);
		return reference != null && reference.getSheet() == sheet && reference.getRange(0).equals(new CellRange(r1, c1, r2, c2));
	}

	/** The tokens of an absolute reference to the area. */
	public static byte[] createFormula(CalcBook book, int sheet, int r1, int c1, int r2, int c2) {
		AreaReference reference = new AreaReference(sheet, r1, c1, r2, c2);
		reference.setAbsolute(true);
		return reference.toReferenceTokens(book);
	}
}
