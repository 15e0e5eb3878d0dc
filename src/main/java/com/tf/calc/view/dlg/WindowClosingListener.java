/*
 * Treats closing the insert-function window from its frame as a cancel, by calling the dialog's
 * onCancel.
 */
package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingListener extends WindowAdapter {

    private final InsertFunctionDlg dialog;

    WindowClosingListener(InsertFunctionDlg insertFunctionDlg) {
        dialog = insertFunctionDlg;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
     */
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
