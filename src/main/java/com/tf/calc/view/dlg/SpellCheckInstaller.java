package com.tf.calc.view.dlg;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.tf.calc.view.CalcSheetView;
import com.tf.common.debug.DebugMode;
import com.tf.xcom.install.InstallCallback;
import com.tf.xcom.install.InstallManager;
import com.tf.xcom.nspeller.SpellChecker;

/**
 * The SpellCheckInstaller class is an implementation of {@link InstallCallback} interface for the calc application.<BR>
 */

public class SpellCheckInstaller implements InstallCallback {
	private CalcSheetView view;
	JDialog dialog;

    /**
     * Constructor 
     */
    public SpellCheckInstaller(CalcSheetView view) {
    	this.view = view;
    }

    /** 
     * Starts the installation with the view as the parent frame.
     */
    public final void install() {
    	// The view becomes the parent frame only when it is a JFrame; otherwise null is passed.
    	InstallManager.runWhenInstalled(this, view instanceof JFrame ? (JFrame) view : null);
    }
    
    /**
     * Runs the speller
     */
    public final void startSpellCheck() {

	    
	    try {
			SpellChecker.getInstance().check(view.getContentPane());

		} catch (Throwable t) {
			if(DebugMode.enabled) {
				t.printStackTrace();
			}
		} finally {
			// Disposal and refocus are queued on the event thread whether or not the check
			// succeeded.
			SwingUtilities.invokeLater(new DisposeAndFocusTask(this));
		}
	  
    }

    static CalcSheetView getView(SpellCheckInstaller installer) {
    	return installer.view;
    }
}
