/*
 * Repaints a GotoDialog's goto list, fetched through GotoDialog's static getGotoList, each time
 * the component it listens to gains or loses focus.
 */
package com.tf.calc.view.dlg;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class RepaintFocusListener implements FocusListener {
    
    private final GotoDialog owner;
    
    RepaintFocusListener(GotoDialog owner) {
        this.owner = owner;
    }
    
    public void focusLost(FocusEvent e) {
        GotoDialog.getGotoList(owner).repaint();
    }
    
    public void focusGained(FocusEvent e) {
        GotoDialog.getGotoList(owner).repaint();
    }
}
