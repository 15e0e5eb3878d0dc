/*
 * Watches key presses on FunctionArgumentsDialog's editor: Enter or Escape pressed on a
 * CVTextButton first commits the owner's edit, the editor text is remembered on every press, and
 * on release a changed text makes the owner update its formula prefix.
 */
package com.tf.calc.view.dlg;

import com.tf.cvcalc.base.format.dlg.CVTextButton;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class ValueChangeKeyListener implements KeyListener {

    private String lastValue;
    
    private final FunctionArgumentsDialog owner;

    ValueChangeKeyListener(final FunctionArgumentsDialog owner) {
        super();
        this.owner = owner;
    }
    
    public void keyPressed(KeyEvent e) {
        if (e.getSource() instanceof CVTextButton) {
            final int code = e.getKeyCode();
            if (code == KeyEvent.VK_ENTER || code == KeyEvent.VK_ESCAPE) {
                owner.commit();
            }
        }
        // The snapshot is taken after any commit, so text changed by the commit itself does not
        // count as a change.
        lastValue = owner.currentEditorText();
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        final String currentValue = owner.currentEditorText();
        if (lastValue != null && !lastValue.equals(currentValue)) {
            owner.updateFormulaPrefix();
        }
    }

}
