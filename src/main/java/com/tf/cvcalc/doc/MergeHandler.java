package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.FormatEditor;

/**
 * The merged areas of a sheet, each shown as one cell, and the merging and unmerging of them,
 * which a {@link FormatEditor} carries out when it applies.
 */
public class MergeHandler {
	private final CalcSheet sheet;
	private final List<CellRange> merged = new ArrayList<>();

	public MergeHandler(CalcSheet sheet) {
		this.sheet = sheet;
	}

	/** The merged area the cell is in, or null. */
	public CellRange find(int row, int col) {
		for (CellRange range : merged) {
			if (range.contains(row, col)) {
				return range;
			}
		}
		return null;
	}

	/** The merged areas that share a cell with the range; null when there are none. */
	public CellRange[] findMergedRanges(CellRange range) {
		CellRange[] found = merged.stream().filter(range::intersects).toArray(CellRange[]::new);
		return found.length == 0 ? null : found;
	}

	/** The ranges, each grown until it holds whole every merged area it shares a cell with. */
	public CellRange[] getAffectedRanges(CellRange[] ranges) {
		CellRange[] affected = new CellRange[ranges.length];
		for (int i = 0; i < ranges.length; i++) {
			CellRange range = ranges[i];
			for (boolean grown = true; grown;) {
				grown = false;
				for (CellRange area : merged) {
					if (area.intersects(range) && !(range.containsRowsOf(area) && range.containsColumnsOf(area))) {
						range = new CellRange(Math.min(range.getFirstRow(), area.getFirstRow()), Math.min(range.getFirstColumn(), area.getFirstColumn()),
								Math.max(range.getLastRow(), area.getLastRow()), Math.max(range.getLastColumn(), area.getLastColumn()));
						grown = true;
					}
				}
			}
			affected[i] = range;
		}
		return affected;
	}

	/** Whether a range holds more than one value. */
	public boolean containsMultipleValues(CellRange[] ranges) {
		for (CellRange range : ranges) {
			int values = 0;
			for (int row = range.getFirstRow(); row <= range.getLastRow(); row++) {
				for (int col = range.getFirstColumn(); col <= range.getLastColumn(); col++) {
					values += sheet.getCellValue(row, col) == null ? 0 : 1;
				}
			}
			if (values > 1) {
				return true;
			}
		}
		return false;
	}

	/** Has the editor merge each range of the selection, and format the ranges whole. */
	public void merge(CellSelection ranges, FormatEditor editor) {
		editor.setSelection(ranges);
		for (CellRange range : ranges.getRanges()) {
			editor.addMerge(range);
		}
	}

	/** Has the editor unmerge the merged areas that share a cell with the selection. */
	public void unmerge(CellSelection selection, FormatEditor editor) {
		for (CellRange range : selection.getRanges()) {
			merged.stream().filter(range::intersects).forEach(editor::addUnmerge);
		}
	}

	/**
	 * Merges the range: its first value moves to its first cell and the others are removed;
	 * the merged areas inside it give way.
	 */
	public void mergeArea(CellRange range) {
		Object first = null;
		for (int row = range.getFirstRow(); row <= range.getLastRow(); row++) {
			for (int col = range.getFirstColumn(); col <= range.getLastColumn(); col++) {
				first = first == null ? sheet.getCellValue(row, col) : first;
				sheet.setCellValue(row, col, null);
			}
		}
		sheet.setCellValue(range.getFirstRow(), range.getFirstColumn(), first);
		merged.removeIf(area -> range.containsRowsOf(area) && range.containsColumnsOf(area));
		merged.add(range);
	}

	public void remove(CellRange area) {
		merged.remove(area);
	}

	/** The merged areas, as undo keeps them. */
	public List<CellRange> getMergedRanges() {
		return new ArrayList<>(merged);
	}

	/** Puts back what {@link #getMergedRanges()} gave. */
	public void setMergedRanges(List<CellRange> areas) {
		merged.clear();
		merged.addAll(areas);
	}
}
