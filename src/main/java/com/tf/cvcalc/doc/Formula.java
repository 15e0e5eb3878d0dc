package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.formula.FormulaDecoder;
import com.tf.calc.doc.formula.FormulaException;

/**
 * Builds formula text; holds the tokens of a formula parsed into it.
 */
public class Formula {
	private byte[] tokens;

	/**
	 * Parses the text, with or without its "=", into the target. The text is one the caller
	 * checked: a formula that does not parse is a fault. The cell and flag are not read: formulas
	 * here are A1 formulas.
	 */
	public static void parse(CalcBook book, Formula target, int row, int col, String text, boolean r1c1) {
		try {
			target.tokens = book.getFormulaManager().getParser().parse(text);
		} catch (FormulaException e) {
			throw new IllegalArgumentException(text, e);
		}
	}

	public byte[] getTokens() {
		return tokens;
	}

	/** The start of a reference, typed on one sheet, to cells of another: "=Sheet2!"; "=" on the same sheet. */
	public String buildSheetReference(CalcBook book, int fromSheet, int toSheet) {
		if (fromSheet == toSheet) {
			return "=";
		}
		return "=" + FormulaDecoder.sheetPrefix(book.getSheet(toSheet).getName());
	}
}
