package com.tf.cvcalc.doc;

/**
 * A cell's comment, whose note box shows or hides on its sheet.
 */
public class CellComment {
	private boolean hidden;

	/** The comment's note box on the sheet of the index: the comment itself. */
	public CellComment getShape(int sheetIndex) {
		return this;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
