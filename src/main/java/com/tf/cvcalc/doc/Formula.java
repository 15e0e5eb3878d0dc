package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcBook;

/**
 * Builds formula text.
 */
public class Formula {

	/** The start of a reference, typed on one sheet, to cells of another: "=Sheet2!"; "=" on the same sheet. */
	public String buildSheetReference(CalcBook book, int fromSheet, int toSheet) {
		if (fromSheet == toSheet) {
			return "=";
		}
		String name = book.getSheet(toSheet).getName();
		return "=" + (name.matches("[A-Za-z_][A-Za-z0-9_.]*") ? name : "'" + name + "'") + "!";
	}
}
