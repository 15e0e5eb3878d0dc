/*
 * Each time the owning modeless dialog's window is activated, it asks that dialog's controller to
 * update.
 */
package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowActivationListener extends WindowAdapter
{

    public void windowActivated(WindowEvent event)
    {
        owner.controller.update();
    }

    private final ModelessDialog owner;
     WindowActivationListener(ModelessDialog dialog){
        owner = dialog;
    }
}
