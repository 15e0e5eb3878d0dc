/*
 * When the define-name dialog first opens, focus goes to its name field, so the user can type a
 * name straight away.
 */
package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class NameFieldFocusListener extends WindowAdapter {
    
    private final DefineNameDlg dialog;
    
    NameFieldFocusListener(DefineNameDlg dialog) {
        this.dialog = dialog;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.WindowAdapter#windowOpened(java.awt.event.WindowEvent)
     */
    public void windowOpened(WindowEvent e) {
        dialog.nameField.requestFocus();
    }
}
