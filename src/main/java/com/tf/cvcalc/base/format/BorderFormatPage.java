package com.tf.cvcalc.base.format;

import com.tf.cvcalc.doc.CellSelection;

/**
 * A Format Cells page of borders, laid out for the selection it edits.
 */
public interface BorderFormatPage extends FormatPage {
	void updateFromSelection(CellSelection selection);
}
