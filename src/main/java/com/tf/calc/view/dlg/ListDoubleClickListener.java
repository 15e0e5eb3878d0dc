package com.tf.calc.view.dlg;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse adapter that reacts on double click events in the list of the
 * go-to dialog.
 */
class ListDoubleClickListener extends MouseAdapter {

	/** The owner. */
	private final GotoDialog owner;

	/**
	 * Creates a new instance of ListDoubleClickListener
	 * 
	 * @param owner
	 *            the owner dialog.
	 */
	ListDoubleClickListener(GotoDialog owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent mouseEvent) {
		// Only a double click with a selected name (index not -1) accepts the selection. Single
		// clicks and clicks with no selection are ignored.
		if (mouseEvent.getClickCount() == 2) {
			if (GotoDialog.getGotoList(owner).getSelectedIndex() != -1) {
				GotoDialog.gotoReferenceOf(owner);
			}
		}
	}

}
