/*
 * Window listener that, once the window has closed, calls back into the owning TextTargetDialog
 * with that dialog.
 */
package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TextTargetCloseListener extends WindowAdapter {
    private final TextTargetDialog owner;

    TextTargetCloseListener(TextTargetDialog owner) {
        this.owner = owner;
    }

    public void windowClosed(WindowEvent event) {
        owner.onDialogClosed(this.owner);
    }
}
