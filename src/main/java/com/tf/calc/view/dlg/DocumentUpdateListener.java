/*
 * Keeps the function arguments dialog in step with a text document: each insertion or removal of
 * text calls commit at once, while attribute-only changes (changedUpdate) are ignored.
 */
package com.tf.calc.view.dlg;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentUpdateListener implements DocumentListener {

    private final FunctionArgumentsDialog dialog;

    DocumentUpdateListener(FunctionArgumentsDialog dialog) {
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    public void changedUpdate(DocumentEvent e) {
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    public void insertUpdate(DocumentEvent e) {
        // Each typed or pasted insertion commits immediately, so there is no pending state between
        // keystrokes.
        dialog.commit();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    public void removeUpdate(DocumentEvent e) {
        dialog.commit();
    }

}
