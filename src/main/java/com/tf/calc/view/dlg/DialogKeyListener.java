package com.tf.calc.view.dlg;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class DialogKeyListener implements KeyListener
{

    public void keyPressed(KeyEvent event)
    {
        // Enter stores the held modifiers on the owner before onOk runs. Escape
        // cancels.
        if(event.getKeyCode() == KeyEvent.VK_ENTER)
        {
            owner.modifiers = event.getModifiers();
            owner.onOk();
        } else
        if(event.getKeyCode() == KeyEvent.VK_ESCAPE)
            owner.onCancel();
        // Handled here, they go on to neither the default button nor the formula bar's Enter.
        if(event.getKeyCode() == KeyEvent.VK_ENTER || event.getKeyCode() == KeyEvent.VK_ESCAPE)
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
