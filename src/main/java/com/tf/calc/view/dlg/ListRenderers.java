package com.tf.calc.view.dlg;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ListCellRenderer;

/**
 * The renderers of the dialogs' lists.
 */
class ListRenderers {
	/** Shows a list of names as their text. */
	static final ListCellRenderer NAME_RENDERER = new DefaultListCellRenderer();

	private ListRenderers() {
	}
}
