package com.tf.calc.view.dlg;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class DialogKeyListener implements KeyListener
{

    public void keyPressed(KeyEvent event)
    {
        // Enter (code 10) stores the held modifiers on the owner before onOk runs. Escape (27)
        // cancels.
        if(event.getKeyCode() == 10)
        {
            owner.modifiers = event.getModifiers();
            owner.onOk();
        } else
        if(event.getKeyCode() == 27)
            owner.onCancel();
        // Handled here, they go on to neither the default button nor the formula bar's Enter.
        if(event.getKeyCode() == 10 || event.getKeyCode() == 27)
            event.consume();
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
