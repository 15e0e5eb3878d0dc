package com.tf.calc.doc;

import java.util.ArrayList;
import java.util.List;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DataRow;

/**
 * A sheet's cells, read line by line.
 */
public class SheetData {
	private final CalcSheet sheet;

	public SheetData(CalcSheet sheet) {
		this.sheet = sheet;
	}

	/** The range's rows, top to bottom, or its columns, left to right. */
	public List<DataRow> getLines(CellRange range, boolean rows) {
		List<DataRow> lines = new ArrayList<>();
		for (int i = rows ? range.getFirstRow() : range.getFirstColumn(); i <= (rows ? range.getLastRow() : range.getLastColumn()); i++) {
			CellRange line = getLine(range, i, rows);
			Object[] values = new Object[rows ? line.getLastColumn() - line.getFirstColumn() + 1 : line.getLastRow() - line.getFirstRow() + 1];
			for (int j = 0; j < values.length; j++) {
				values[j] = rows ? sheet.getCellResult(i, line.getFirstColumn() + j) : sheet.getCellResult(line.getFirstRow() + j, i);
			}
			lines.add(new DataRow(i, values, sheet.getCells(line)));
		}
		return lines;
	}

	/** The range's row, or column, at the index. */
	public static CellRange getLine(CellRange range, int index, boolean row) {
		return row ? new CellRange(index, range.getFirstColumn(), index, range.getLastColumn())
				: new CellRange(range.getFirstRow(), index, range.getLastRow(), index);
	}
}
