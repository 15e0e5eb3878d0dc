package com.tf.calc.view.dlg;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class NumberTabShownListener extends ComponentAdapter {
    private final FormatCellsDialog host;

    NumberTabShownListener(FormatCellsDialog host) {
        this.host = host;
    }

    public void componentShown(ComponentEvent e) {
        host.componentShown(e);
    }
}
