package com.tf.calc.view.dlg;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Tells the dialog that the number or the font page was shown.
 */
class TabShownListener extends ComponentAdapter {
    private final FormatCellsDialog host;

    TabShownListener(FormatCellsDialog host) {
        this.host = host;
    }

    public void componentShown(ComponentEvent e) {
        host.componentShown(e);
    }
}
