package com.tf.calc.view.edit;

import javax.swing.undo.UndoableEdit;

/**
 * An edit of a sheet that runs on parameters and leaves an undo step.
 */
public interface EditAction {
	boolean canExecute();

	void execute(EditParameter param) throws Exception;

	/** The undo step of the last run; null when nothing changed. */
	UndoableEdit getUndoableEdit();
}
