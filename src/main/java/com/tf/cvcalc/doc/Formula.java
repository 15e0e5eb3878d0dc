package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.formula.FormulaDecoder;

/**
 * Builds formula text.
 */
public class Formula {

	/** The start of a reference, typed on one sheet, to cells of another: "=Sheet2!"; "=" on the same sheet. */
	public String buildSheetReference(CalcBook book, int fromSheet, int toSheet) {
		if (fromSheet == toSheet) {
			return "=";
		}
		return "=" + FormulaDecoder.sheetPrefix(book.getSheet(toSheet).getName());
	}
}
