/*
 * Each caret move in the watched text component makes the function arguments dialog refresh itself
 * from the current selection through refreshFromSelection.
 */
package com.tf.calc.view.dlg;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class CaretUpdateListener implements CaretListener {

    private final FunctionArgumentsDialog dialog;

    CaretUpdateListener(FunctionArgumentsDialog dialog) {
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
     */
    public void caretUpdate(CaretEvent e) {
        // Runs on every caret event, including moves that only change the selection without
        // editing the text.
        dialog.refreshFromSelection();
    }
}
