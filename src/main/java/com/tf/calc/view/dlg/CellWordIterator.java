package com.tf.calc.view.dlg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcSheetView;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;

/**
 * Gives the spell check the words of the text cells, cell by cell in rows: those of the
 * selection, or of the whole sheet when one cell is selected, from the cell after the start
 * round to it. Numbers and formulas are left out. Before it leaves a cell, the owner writes
 * that cell's corrections.
 */
class CellWordIterator {
	private static final Pattern WORD = Pattern.compile("\\p{L}+('\\p{L}+)*");

	private final CalcSheet sheet;
	private final SpellCheckDialog owner;
	private final boolean inSelection;
	/** The cells to go through, {row, column} each. */
	private final List<int[]> cells = new ArrayList<>();
	private int index = -1;
	private Matcher words;

	/** On the whole sheet, starts after the cell (row, col); a selection starts at its first cell. */
	CellWordIterator(CalcSheetView view, CellSelection selection, int row, int col, SpellCheckDialog owner) {
		sheet = view.getActiveSheet();
		this.owner = owner;
		inSelection = selection.getCount() > 1 || !selection.getRange(0).isSingleCell();
		CellRange used = sheet.getUsedRange();
		if (used == null) {
			return;
		}
		int start = 0;
		for (CellRange range : inSelection ? selection.getRanges() : new CellRange[] {used}) {
			for (int r = Math.max(range.getFirstRow(), used.getFirstRow()); r <= Math.min(range.getLastRow(), used.getLastRow()); r++) {
				for (int c = Math.max(range.getFirstColumn(), used.getFirstColumn()); c <= Math.min(range.getLastColumn(), used.getLastColumn()); c++) {
					if (sheet.getCellValue(r, c) instanceof String) {
						start += r < row || r == row && c <= col ? 1 : 0;
						cells.add(new int[] {r, c});
					}
				}
			}
		}
		if (!inSelection) {
			Collections.rotate(cells, -start);
		}
	}

	/** The next word, or null when all the cells are done. */
	String nextWord() {
		while (words == null || !words.find()) {
			if (index >= 0 && index < cells.size()) {
				owner.applyCorrection();
			}
			if (++index >= cells.size()) {
				return null;
			}
			words = WORD.matcher(getText());
		}
		return words.group();
	}

	/** The current cell's text, as it was before this check changed it. */
	String getText() {
		return (String) sheet.getCellValue(getRow(), getCol());
	}

	String getCurrentWord() {
		return words.group();
	}

	/** Where the current word starts in the cell's text. */
	int getCurrentWordPosition() {
		return words.start();
	}

	int getRow() {
		return cells.get(index)[0];
	}

	int getCol() {
		return cells.get(index)[1];
	}

	CalcSheet getSheet() {
		return sheet;
	}

	/** Whether the words are those of a selection, not of the whole sheet. */
	boolean checkSelection() {
		return inSelection;
	}
}
