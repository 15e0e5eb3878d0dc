/*
 * When the delete/insert cells dialog first opens, keyboard focus goes to its shift-up button,
 * which is reached through the dialog's static accessor.
 */
package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogOpenedFocusListener extends WindowAdapter {

    private final DeleteInsertCellsDialog dialog;

    DialogOpenedFocusListener(DeleteInsertCellsDialog dialog) {
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.WindowAdapter#windowOpened(java.awt.event.WindowEvent)
     */
    public void windowOpened(WindowEvent e) {
        DeleteInsertCellsDialog.getShiftUpButton(dialog).requestFocus();
    }
}
