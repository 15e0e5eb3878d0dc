/*
 * Window listener bound to a TemplatesDialog whose windowOpened handler does nothing.
 */
package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogOpenedAdapter extends WindowAdapter {
    private final TemplatesDialog owner;

    DialogOpenedAdapter(TemplatesDialog owner) {
        this.owner = owner;
    }

    public void windowOpened(WindowEvent e) {
    }
}
