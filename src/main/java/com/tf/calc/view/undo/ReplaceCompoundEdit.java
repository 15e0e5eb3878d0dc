package com.tf.calc.view.undo;

import javax.swing.undo.CompoundEdit;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.SheetPane;
import com.tf.cvcalc.doc.CellSelection;

/**
 * Undoes one Replace All as a whole: it holds a {@link CellEditUndo} for each cell it changed.
 */
public class ReplaceCompoundEdit extends CompoundEdit {

	public ReplaceCompoundEdit(SheetPane pane, CalcSheet sheet, CellSelection selection) {
	}

	public String getPresentationName() {
		return "Replace";
	}
}
