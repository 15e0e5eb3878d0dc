package com.tf.calc.view.dlg;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class DialogKeyListener implements KeyListener
{

    public void keyPressed(KeyEvent event)
    {
        // Enter (code 10) stores the held modifiers on the owner before cleanup runs. Escape (27)
        // cancels.
        if(event.getKeyCode() == 10)
        {
            FunctionArgumentsDialog.setModifiers(owner,
                event.getModifiers());
            owner.cleanup();
        } else
        if(event.getKeyCode() == 27)
            owner.cancel();
    }

    public void keyTyped(KeyEvent keyevent)
    {
    }

    public void keyReleased(KeyEvent keyevent)
    {
    }

    private final FunctionArgumentsDialog owner;
     DialogKeyListener(FunctionArgumentsDialog functionargumentsdialog){
        owner = functionargumentsdialog;
    }
}
