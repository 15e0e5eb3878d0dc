package com.tf.calc.view.undo;

import java.util.List;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.SheetPane;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.cvcalc.doc.MergeHandler;

/**
 * Undoes a Format Cells change of a selection: the cells' values and formats, from the
 * selection grown by the merged areas it touches and one cell all round (edges are taken
 * from the cells beside it), and the sheet's merged areas.
 */
public class FormatUndoEdit extends CellEditUndo {
	private final String name;
	private final MergeHandler merges;
	private List<CellRange> mergesBefore;
	private List<CellRange> mergesAfter;

	/** recalc is not needed: putting cells back always works their formulas out again. */
	public FormatUndoEdit(String name, SheetPane pane, CalcSheet sheet, CellSelection selection, boolean recalc) {
		super(pane, sheet, bounds(sheet, selection));
		this.name = name;
		merges = sheet.getMergeHandler();
	}

	private static CellRange bounds(CalcSheet sheet, CellSelection selection) {
		AreaReference area = new AreaReference();
		area.setRanges(sheet.getMergeHandler().getAffectedRanges(selection.getRanges()));
		return new CellRange(Math.max(0, area.getFirstRow() - 1), Math.max(0, area.getFirstColumn() - 1),
				Math.min(CellRange.MAX_ROW, area.getLastRow() + 1), Math.min(CellRange.MAX_COLUMN, area.getLastColumn() + 1));
	}

	public void storeOldState() {
		captureBefore();
		mergesBefore = merges.getMergedRanges();
	}

	/** Nothing joins the edit after the old state. */
	public void end() {
	}

	public void storeNewState() {
		captureAfter();
		mergesAfter = merges.getMergedRanges();
	}

	public void undo() {
		super.undo();
		merges.setMergedRanges(mergesBefore);
	}

	public void redo() {
		super.redo();
		merges.setMergedRanges(mergesAfter);
	}

	public String getPresentationName() {
		return name;
	}
}
