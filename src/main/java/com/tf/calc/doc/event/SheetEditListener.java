package com.tf.calc.doc.event;

/**
 * Told of the changes a sheet makes to its cells: a grouped change comes between
 * {@link #beginEdit} and {@link #endEdit}, with one {@link #recordEdit} per changed range.
 */
public interface SheetEditListener {
	void beginEdit(SheetEditEvent change);

	void recordEdit(SheetEditEvent change);

	void endEdit(SheetEditEvent change);
}
