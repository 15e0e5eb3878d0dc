/*
 * Ungroups the selection's rows or columns through the sheet's outline on undo, and groups them
 * again on redo; the selection held is the same object the constructor was given.
 */
package com.tf.calc.view.undo;

import javax.swing.undo.AbstractUndoableEdit;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellSelection;

/**
 * Undoes grouping the selected rows or columns.
 */
public class GroupEdit extends AbstractUndoableEdit {
	private final CalcSheet sheet;
	private final CellSelection selection;
	/**
	 * True for columns and false for rows, passed as-is to the outline's group and ungroup.
	 */
	private final boolean columns;

	public GroupEdit(CalcSheet sheet, CellSelection selection, boolean columns) {
		this.sheet = sheet;
		this.selection = selection;
		this.columns = columns;
	}

	public void undo() {
		super.undo();
		sheet.getOutlineSheet().ungroup(selection, columns);
	}

	public void redo() {
		super.redo();
		sheet.getOutlineSheet().group(selection, columns);
	}

	public String getPresentationName() {
		return "Group";
	}
}
