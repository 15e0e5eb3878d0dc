package com.tf.calc.view.dlg;

import com.tf.common.dlg.CommonDialog;
import com.tf.common.event.InsertTextEvent;
import com.tf.common.event.InsertTextListener;
import com.tf.cvcalc.ctrl.TextTargetHolder;

import java.awt.Frame;

import javax.swing.text.JTextComponent;

/**
 * This dialog class has any JTextComponent as a target for insert text. 
 *
 */
public class TextTargetDialog extends CommonDialog implements InsertTextListener, TextTargetHolder {

	///////////////////////////////////////////////////////////////////////////////////
	/**/// member variables.
	///////////////////////////////////////////////////////////////////////////////////

	/** text target which receives the inserted text */
	JTextComponent target = null;

	///////////////////////////////////////////////////////////////////////////////////
	/**/// Construction
	///////////////////////////////////////////////////////////////////////////////////

	public TextTargetDialog(Frame frame) {
		super(frame);
		addCloseListener();
	}

	public TextTargetDialog(Frame frame, int buttonmode) {
		super(frame, buttonmode);
		addCloseListener();
	}	

	private void addCloseListener() {
		// Both constructors attach the same close listener.
		this.addWindowListener( new TextTargetCloseListener(this) );
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	/**/// InsertTextListener interface
	///////////////////////////////////////////////////////////////////////////////////
	
	public void insertText(InsertTextEvent event) {
		// With no target set, inserted text is dropped. Text is always appended at the end, not at
		// the caret: "abc" plus "12" gives "abc12".
		if ( target != null ) {
			target.setText(target.getText() + event.getText());
		}
	}

	public void insertFinished(InsertTextEvent event){
	}
		
	
	///////////////////////////////////////////////////////////////////////////////////
	/**/// other methods
	///////////////////////////////////////////////////////////////////////////////////

	/**
	 * Set a JTextComponent which will be inserted string from this dialog.
	 */
	public void setTarget(JTextComponent target) {
		// Passing null turns insertion off.
		this.target = target;
	}
}
