package com.tf.calc.view.dlg;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Repaints the left-to-right button of a SortOptionsDialog when its state changes.
 * @see SortOptionsDialog
 *
 */
class RepaintOnChangeListener implements ChangeListener {
    private final SortOptionsDialog owner;
    RepaintOnChangeListener(final SortOptionsDialog owner) {
        this.owner = owner;
    }
    public void stateChanged(final ChangeEvent ev) {
        owner.leftToRightButton.repaint();
    } 
}
