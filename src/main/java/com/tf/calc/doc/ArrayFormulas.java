package com.tf.calc.doc;

import com.tf.cvcalc.doc.CellSelection;

/**
 * The rules of array formulas, which a change must not cut through.
 */
public class ArrayFormulas {
	private ArrayFormulas() {
	}

	/** Whether the selection may change: sheets hold no array formulas, so it may. */
	public static boolean canModify(CalcSheet sheet, CellSelection selection) {
		return true;
	}
}
