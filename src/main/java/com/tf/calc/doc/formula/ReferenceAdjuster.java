package com.tf.calc.doc.formula;

import java.util.List;

import com.tf.cvcalc.doc.CellRange;

/**
 * Moves the references of formula tokens: the relative ones when a formula is copied to
 * another cell, and those that point at cells an insert or a delete moves. A reference that
 * would leave the sheet, or whose cells are all deleted, becomes #REF!.
 */
public final class ReferenceAdjuster {
	private static final int[] MAX = {CellRange.MAX_ROW, CellRange.MAX_COLUMN};

	private ReferenceAdjuster() {
	}

	/** The tokens of a formula copied the rows and columns away: its relative references move along. */
	public static byte[] copy(byte[] tokens, int dRow, int dCol) {
		List<Token> list = Token.read(tokens);
		for (int i = 0; i < list.size(); i++) {
			Token t = list.get(i);
			if (t.kind == Token.AREA) {
				boolean cell = (t.flags & Token.CELL) != 0;
				int[] abs = {Token.ABS_ROW1 | Token.COLUMNS, Token.ABS_COL1 | Token.ROWS,
						(cell ? Token.ABS_ROW1 : Token.ABS_ROW2) | Token.COLUMNS, (cell ? Token.ABS_COL1 : Token.ABS_COL2) | Token.ROWS};
				int[] at = corners(t.range);
				boolean valid = true;
				for (int k = 0; k < 4; k++) {
					at[k] += (t.flags & abs[k]) != 0 ? 0 : k % 2 == 0 ? dRow : dCol;
					valid &= at[k] >= 0 && at[k] <= MAX[k % 2];
				}
				list.set(i, valid ? Token.area(t.sheet, new CellRange(at[0], at[1], at[2], at[3]), t.flags) : new Token(Token.REF));
			}
		}
		return Token.write(list);
	}

	/**
	 * The tokens of a formula on formulaSheet after cells of the sheet moved down (rows) or
	 * right: within the columns (or rows) first to last, the cells from index at on moved by
	 * count; a negative count deleted -count rows (or columns) from at. Only references that
	 * lie within first to last follow.
	 */
	public static byte[] shift(byte[] tokens, int formulaSheet, int sheet, boolean rows, int at, int count, int first, int last) {
		List<Token> list = Token.read(tokens);
		int along = rows ? 0 : 1, across = 1 - along;
		for (int i = 0; i < list.size(); i++) {
			Token t = list.get(i);
			if (t.kind != Token.AREA || (t.sheet < 0 ? formulaSheet : t.sheet) != sheet
					|| (t.flags & (rows ? Token.COLUMNS : Token.ROWS)) != 0) {
				continue;
			}
			int[] p = corners(t.range);
			if (p[across] < first || p[across + 2] > last) {
				continue;
			}
			int a1 = p[along], a2 = p[along + 2], end = at - count - 1;
			if (count > 0) {
				a1 += a1 >= at ? count : 0;
				a2 = Math.min(MAX[along], a2 + (a2 >= at ? count : 0));
			} else {
				a1 = a1 < at ? a1 : a1 > end ? a1 + count : at;
				a2 = a2 < at ? a2 : a2 > end ? a2 + count : at - 1;
			}
			p[along] = a1;
			p[along + 2] = a2;
			list.set(i, a1 <= a2 && a1 <= MAX[along] ? Token.area(t.sheet, new CellRange(p[0], p[1], p[2], p[3]), t.flags)
					: new Token(Token.REF));
		}
		return Token.write(list);
	}

	/** A sheet's index after count sheets were put in at the index at, or -count taken out there: -1 for one taken out. */
	public static int moveSheet(int sheet, int at, int count) {
		return sheet < at ? sheet : sheet < at - count ? -1 : sheet + count;
	}

	/** The tokens after sheets were put in or taken out: references to a sheet taken out become #REF!; null stays null. */
	public static byte[] moveSheets(byte[] tokens, int at, int count) {
		if (tokens == null) {
			return null;
		}
		List<Token> list = Token.read(tokens);
		for (int i = 0; i < list.size(); i++) {
			Token t = list.get(i);
			int sheet = moveSheet(t.sheet, at, count);
			if (sheet != t.sheet) {
				list.set(i, sheet < 0 ? new Token(Token.REF) : Token.area(sheet, t.range, t.flags));
			}
		}
		return Token.write(list);
	}

	private static int[] corners(CellRange r) {
		return new int[] {r.getFirstRow(), r.getFirstColumn(), r.getLastRow(), r.getLastColumn()};
	}
}
