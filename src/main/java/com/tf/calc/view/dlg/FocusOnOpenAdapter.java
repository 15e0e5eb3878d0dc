/*
 * Moves keyboard focus to an UnprotectSheetDialog's password field when its window opens, reaching
 * the private field through the dialog's static accessor.
 */
package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FocusOnOpenAdapter extends WindowAdapter {
    private final UnprotectSheetDialog dialog;

    FocusOnOpenAdapter(UnprotectSheetDialog dialog) {
        this.dialog = dialog;
    }

    public void windowOpened(WindowEvent e) {
        // Focus on Password Field;
        UnprotectSheetDialog.getPasswordField(dialog).requestFocus();
    }
}
