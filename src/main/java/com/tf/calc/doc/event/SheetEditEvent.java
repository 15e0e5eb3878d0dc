package com.tf.calc.doc.event;

import java.util.EventObject;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellRange;

/**
 * A change of a range of a sheet's cells: what they held before and after, as
 * {@link CalcSheet#getCells} gives them.
 */
public class SheetEditEvent extends EventObject {
	private final CellRange range;
	private final CalcSheet.Cell[][] oldContent;
	private final CalcSheet.Cell[][] newContent;

	public SheetEditEvent(CalcSheet sheet, CellRange range, CalcSheet.Cell[][] oldContent, CalcSheet.Cell[][] newContent) {
		super(sheet);
		this.range = range;
		this.oldContent = oldContent;
		this.newContent = newContent;
	}

	public int getFirstRow() {
		return range.getFirstRow();
	}

	public int getFirstColumn() {
		return range.getFirstColumn();
	}

	public int getLastRow() {
		return range.getLastRow();
	}

	public int getLastColumn() {
		return range.getLastColumn();
	}

	public CalcSheet.Cell[][] getOldContent() {
		return oldContent;
	}

	public CalcSheet.Cell[][] getNewContent() {
		return newContent;
	}

	/** The cells' formats travel in the contents, so there are no attributes apart: null. */
	public Object getAttributes() {
		return null;
	}
}
