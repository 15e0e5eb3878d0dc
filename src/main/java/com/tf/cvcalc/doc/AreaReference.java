package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.formula.Token;

/**
 * Ranges of cells on one sheet of a book.
 */
public class AreaReference implements Cloneable {
	protected List<CellRange> ranges = new ArrayList<>();
	private int sheet;
	private boolean absolute;
	private CalcBook book;

	public AreaReference() {
	}

	public AreaReference(int sheet, int r1, int c1, int r2, int c2) {
		this(sheet, new CellRange(r1, c1, r2, c2));
	}

	public AreaReference(int sheet, CellRange range) {
		this.sheet = sheet;
		ranges.add(range);
	}

	/** The ranges the formula refers to, on the sheet. */
	public AreaReference(int sheet, Formula formula) {
		this.sheet = sheet;
		for (AreaReference area : Token.areas(formula.getTokens(), sheet)) {
			ranges.add(area.getRange(0));
		}
	}

	/** The reference the tokens stand for, on the active sheet when they name none; null when none. */
	public static AreaReference fromTokens(CalcBook book, byte[] tokens) {
		return book.getFormulaManager().getRangeDecoder().toReference(tokens, book.getActiveSheetIndex());
	}

	/** The sheet's index. */
	public int getSheet() {
		return sheet;
	}

	public void setSheet(int sheet) {
		this.sheet = sheet;
	}

	/** The book the reference is in. */
	public void setBook(CalcBook book) {
		this.book = book;
	}

	/** Whether its tokens are written with absolute rows and columns. */
	public void setAbsolute(boolean absolute) {
		this.absolute = absolute;
	}

	/** The tokens of a reference to the first range, with its sheet. */
	public byte[] toReferenceTokens(CalcBook book) {
		return Token.areaTokens(sheet, ranges.get(0), absolute);
	}

	/** The tokens of a reference to every range, with its sheet: a union for more than one. */
	public byte[] toTokens(CalcBook book) {
		return Token.areaTokens(sheet, ranges, absolute);
	}

	public void addRange(CellRange range) {
		ranges.add(range);
	}

	public CellRange getRange(int index) {
		return ranges.get(index);
	}

	public CellRange[] getRanges() {
		return ranges.toArray(new CellRange[0]);
	}

	public void setRanges(CellRange[] ranges) {
		this.ranges = new ArrayList<>(Arrays.asList(ranges));
	}

	public int getCount() {
		return ranges.size();
	}

	/** The first row of all the ranges. */
	public int getFirstRow() {
		return ranges.stream().mapToInt(CellRange::getFirstRow).min().getAsInt();
	}

	public int getLastRow() {
		return ranges.stream().mapToInt(CellRange::getLastRow).max().getAsInt();
	}

	public int getFirstColumn() {
		return ranges.stream().mapToInt(CellRange::getFirstColumn).min().getAsInt();
	}

	public int getLastColumn() {
		return ranges.stream().mapToInt(CellRange::getLastColumn).max().getAsInt();
	}

	public boolean contains(int row, int col) {
		for (CellRange range : ranges) {
			if (range.contains(row, col)) {
				return true;
			}
		}
		return false;
	}

	public Object clone() {
		try {
			AreaReference copy = (AreaReference) super.clone();
			copy.ranges = new ArrayList<>();
			for (CellRange range : ranges) {
				copy.ranges.add((CellRange) range.clone());
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
