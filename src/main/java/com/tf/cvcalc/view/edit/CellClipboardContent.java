package com.tf.cvcalc.view.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.edit.EditSource;
import com.tf.cvcalc.doc.CellRange;

/**
 * Cells copied or cut to the clipboard: their sheet and range. A paste reads the cells as they
 * then are; a cut empties them when it is pasted.
 */
public class CellClipboardContent implements ClipboardContent, EditSource {
	private final CalcSheet sheet;
	private final CellRange range;
	private final ClipboardSourceInfo info;

	public CellClipboardContent(CalcSheet sheet, CellRange range, boolean cut) {
		this.sheet = sheet;
		this.range = (CellRange) range.clone();
		info = new ClipboardSourceInfo(cut ? 1 : 0);
	}

	public CalcSheet getSheet() {
		return sheet;
	}

	public CellRange getRange() {
		return range;
	}

	public ClipboardSourceInfo getSourceInfo() {
		return info;
	}

	public boolean isCut() {
		return info.getKind() == 1;
	}
}
