package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This adapter invalidates and validates a Top10AutoFilterDialog
 * when its window is opened.
 * 
 * @see java.awt.Container#invalidate()
 * @see Top10AutoFilterDialog
 */
class RevalidateOnOpenAdapter extends WindowAdapter {
    private final Top10AutoFilterDialog owner;
    
    RevalidateOnOpenAdapter(final Top10AutoFilterDialog owner) {
        this.owner = owner;
    }
    
    public void windowOpened(final WindowEvent ev) {
        // Invalidating first forces validate to redo the layout once the window is actually open.
        owner.invalidate();
        owner.validate();
    }        
}
