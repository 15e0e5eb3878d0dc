package com.tf.calc.view.dlg;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Repaints the preview of a SortOptionsDialog when a state changes.
 * @see SortOptionsDialog
 *
 */
class RepaintOnChangeListener implements ChangeListener {
    private final SortOptionsDialog owner;
    RepaintOnChangeListener(final SortOptionsDialog owner) {
        this.owner = owner;
    }
    public void stateChanged(final ChangeEvent ev) {
        // Any change to the watched state repaints the whole preview panel.
        owner.previewPanel.repaint();
    } 
}
