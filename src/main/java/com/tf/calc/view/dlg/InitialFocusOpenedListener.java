/*
 * When the DeleteInsertCellsDialog window first opens, gives keyboard focus to the shift-up button
 * that DeleteInsertCellsDialog.getShiftUpButton returns for that dialog.
 */
package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InitialFocusOpenedListener extends WindowAdapter {

    private final DeleteInsertCellsDialog dialog;
    
    InitialFocusOpenedListener(DeleteInsertCellsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void windowOpened(WindowEvent e) {
        DeleteInsertCellsDialog.getShiftUpButton(dialog).requestFocus();
    }
    
    
}
