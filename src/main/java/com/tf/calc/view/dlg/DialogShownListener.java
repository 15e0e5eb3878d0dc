package com.tf.calc.view.dlg;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class DialogShownListener extends ComponentAdapter {
    private final FormatCellsDialog host;

    DialogShownListener(FormatCellsDialog host) {
        this.host = host;
    }

    public void componentShown(ComponentEvent e) {
        // This runs every time the component is shown. The result of isChanged is discarded.
        host.numberPage.isChanged();
    }
}
