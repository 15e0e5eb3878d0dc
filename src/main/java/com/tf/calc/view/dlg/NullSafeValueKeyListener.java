/*
 * Remembers FunctionArgumentsDialog's editor text on each key press and, on release, asks the
 * owner to update its formula prefix when the text differs.
 */
package com.tf.calc.view.dlg;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class NullSafeValueKeyListener implements KeyListener {

    private String lastValue;
    
    private final FunctionArgumentsDialog owner;
    
    NullSafeValueKeyListener(FunctionArgumentsDialog owner) {
        super();
        this.owner = owner;
    }
    
    public void keyPressed(KeyEvent e) {
        lastValue = owner.currentEditorText();
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        final String currentValue = owner.currentEditorText();
        // No update happens until a press has been seen, since lastValue starts out null.
        if (lastValue != null && !lastValue.equals(currentValue)) {
            owner.updateFormulaPrefix();
        }
    }

}
