package com.tf.calc.doc;

import com.tf.cvcalc.doc.CellFormula;

/**
 * A formula cell of a sheet, as a place that uses something: a name, or other cells.
 */
public class ReferenceTerm {
	private final CalcSheet sheet;
	private final CellFormula formula;
	private int row;
	private int column;

	public ReferenceTerm(CalcSheet sheet, CellFormula formula, int row, int column) {
		this.sheet = sheet;
		this.formula = formula;
		this.row = row;
		this.column = column;
	}

	public CellFormula getFormula() {
		return formula;
	}

	/** Finds the formula's cell again, in case cells moved. */
	public void update() {
		for (ReferenceTerm term : sheet.getFormulaCells()) {
			if (term.formula == formula) {
				row = term.row;
				column = term.column;
			}
		}
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public int getSheetIndex() {
		return sheet.getSheetIndex();
	}
}
