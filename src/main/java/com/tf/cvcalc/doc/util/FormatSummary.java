package com.tf.cvcalc.doc.util;

import static com.tf.cvcalc.base.format.CellFormat.*;

import java.awt.Font;
import java.util.Arrays;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.CellRange;

/**
 * The format of the active sheet's selection, as the Format Cells pages show it: each value
 * that all its cells share, or -1 where they differ (2 for what a check box shows; no line
 * for a border). Borders are by the edges of the selection's ranges.
 */
public class FormatSummary {
	private static final int UNSET = Integer.MIN_VALUE;
	/** Border edges: top, bottom, left, right, inner horizontal, inner vertical; style then colour. */
	private static final int E_TOP = 0, E_BOTTOM = 2, E_LEFT = 4, E_RIGHT = 6, E_HORIZONTAL = 8, E_VERTICAL = 10;

	private final CalcBook book;
	private final int[] common = new int[COUNT];
	private final int[] edges = new int[12];
	private int merged = UNSET;
	private String fontName;
	private boolean fontNameMixed;

	public FormatSummary(CalcBook book) {
		this.book = book;
	}

	/** Reads the formats of the active sheet's selection. */
	public void collect() {
		CalcSheet sheet = book.getActiveSheet();
		Arrays.fill(common, UNSET);
		Arrays.fill(edges, UNSET);
		for (CellRange range : sheet.getSelection().getRanges()) {
			for (int row = range.getFirstRow(); row <= range.getLastRow(); row++) {
				for (int col = range.getFirstColumn(); col <= range.getLastColumn(); col++) {
					CellFormat format = sheet.getCellFormat(row, col);
					for (int i = 0; i < COUNT; i++) {
						common[i] = meet(common[i], format.get(i));
					}
					fontNameMixed |= fontName != null && !fontName.equals(format.getFontName());
					fontName = format.getFontName();
					merged = meet(merged, sheet.getMergeHandler().find(row, col) == null ? 0 : 1);
					edge(format, TOP, row == range.getFirstRow() ? E_TOP : E_HORIZONTAL);
					edge(format, BOTTOM, row == range.getLastRow() ? E_BOTTOM : E_HORIZONTAL);
					edge(format, LEFT, col == range.getFirstColumn() ? E_LEFT : E_VERTICAL);
					edge(format, RIGHT, col == range.getLastColumn() ? E_RIGHT : E_VERTICAL);
				}
			}
		}
	}

	private static int meet(int shared, int value) {
		return shared == UNSET || shared == value ? value : -1;
	}

	private void edge(CellFormat format, int side, int edge) {
		edges[edge] = meet(edges[edge], format.get(side));
		edges[edge + 1] = meet(edges[edge + 1], format.get(side + BORDER_COLOR));
	}

	private int get(int attribute) {
		return common[attribute] == UNSET ? -1 : common[attribute];
	}

	/** A check box state: 0 off, 1 on, 2 mixed. */
	private int state(int value) {
		return value < 0 ? 2 : value;
	}

	/** A border value; a mixed or missing edge shows no line. */
	private byte edge(int index) {
		return (byte) Math.max(0, edges[index]);
	}

	public int getHorizontalAlignment() {
		return get(H_ALIGN) < 0 ? -1 : get(H_ALIGN) * 8388608;
	}

	public int getVerticalAlignment() {
		return get(V_ALIGN) < 0 ? -1 : get(V_ALIGN) * 524288;
	}

	public int getIndent() {
		return get(INDENT);
	}

	public int getWrapText() {
		return state(get(WRAP));
	}

	public int getMergeCells() {
		return state(merged == UNSET ? 0 : merged);
	}

	/** Text is not rotated. */
	public int getRotation() {
		return 0;
	}

	public byte getFillPattern() {
		return (byte) get(FILL_PATTERN);
	}

	public byte getFillBackground() {
		return (byte) get(FILL_BACK);
	}

	public byte getFillForeground() {
		return (byte) get(FILL_FORE);
	}

	public int getLocked() {
		return state(get(LOCKED));
	}

	public int getHidden() {
		return state(get(HIDDEN));
	}

	public byte getTopBorderStyle() {
		return edge(E_TOP);
	}

	public byte getTopBorderColor() {
		return edge(E_TOP + 1);
	}

	public byte getBottomBorderStyle() {
		return edge(E_BOTTOM);
	}

	public byte getBottomBorderColor() {
		return edge(E_BOTTOM + 1);
	}

	public byte getLeftBorderStyle() {
		return edge(E_LEFT);
	}

	public byte getLeftBorderColor() {
		return edge(E_LEFT + 1);
	}

	public byte getRightBorderStyle() {
		return edge(E_RIGHT);
	}

	public byte getRightBorderColor() {
		return edge(E_RIGHT + 1);
	}

	public byte getInnerHorizontalStyle() {
		return edge(E_HORIZONTAL);
	}

	public byte getInnerHorizontalColor() {
		return edge(E_HORIZONTAL + 1);
	}

	public byte getInnerVerticalStyle() {
		return edge(E_VERTICAL);
	}

	public byte getInnerVerticalColor() {
		return edge(E_VERTICAL + 1);
	}

	public byte getDiagonalStyle() {
		return (byte) Math.max(0, get(DIAGONAL));
	}

	public byte getDiagonalColor() {
		return (byte) Math.max(0, get(DIAGONAL + BORDER_COLOR));
	}

	public byte getDiagonalType() {
		return (byte) Math.max(0, get(DIAGONAL_TYPE));
	}

	public int getNumberFormatIndex() {
		return get(NUMBER_FORMAT);
	}

	/** The font's name, null where the cells differ. */
	public String getFontName() {
		return fontNameMixed ? null : fontName;
	}

	/** Font.BOLD and Font.ITALIC bits. */
	public int getFontStyle() {
		return get(BOLD) < 0 || get(ITALIC) < 0 ? -1 : get(BOLD) * Font.BOLD | get(ITALIC) * Font.ITALIC;
	}

	/** The size in points. */
	public double getFontSize() {
		return get(FONT_SIZE);
	}

	public int getSuperscript() {
		return state(get(SUPERSCRIPT));
	}

	public int getSubscript() {
		return state(get(SUBSCRIPT));
	}

	/** The underline's place in the list: none, single, double, single and double accounting. */
	public int getUnderline() {
		return get(UNDERLINE) < 0 ? -1 : get(UNDERLINE) > 2 ? get(UNDERLINE) - 30 : get(UNDERLINE);
	}

	public int getColor() {
		return get(FONT_COLOR);
	}

	public int getStrikethrough() {
		return state(get(STRIKE));
	}

	/** Whether every cell has the font a cell has unformatted. */
	public boolean getNormalFont() {
		CellFormat plain = CellFormat.GENERAL;
		for (int attribute : new int[] {FONT_SIZE, BOLD, ITALIC, STRIKE, SUPERSCRIPT, SUBSCRIPT, UNDERLINE, FONT_COLOR}) {
			if (get(attribute) != plain.get(attribute)) {
				return false;
			}
		}
		return plain.getFontName().equals(getFontName());
	}
}
