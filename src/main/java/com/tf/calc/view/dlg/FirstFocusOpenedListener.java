/*
 * When the GotoDialog window first opens, moves keyboard focus to the reference field that
 * GotoDialog.getReferenceField returns for that dialog.
 */
package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FirstFocusOpenedListener extends WindowAdapter{

    private final GotoDialog dialog;
    
    FirstFocusOpenedListener(GotoDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void windowOpened(final WindowEvent e) {
        GotoDialog.getReferenceField(dialog).requestFocus();
    }
    
}
