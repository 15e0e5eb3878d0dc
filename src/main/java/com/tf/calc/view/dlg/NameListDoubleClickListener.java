/*
 * Closes the define-name dialog on a double-click, but only when a list row is selected.
 */
package com.tf.calc.view.dlg;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class NameListDoubleClickListener extends MouseAdapter {
	private final DefineNameDlg defineNameDlg;

	NameListDoubleClickListener(DefineNameDlg defineNameDlg) {
		this.defineNameDlg = defineNameDlg;
	}
	
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			// A double-click on an empty list or with no selection does nothing.
			if(defineNameDlg.nameList.getSelectedIndex() != -1)
				DefineNameDlg.close(defineNameDlg);
		}
	}
}
