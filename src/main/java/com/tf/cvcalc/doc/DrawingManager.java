package com.tf.cvcalc.doc;

import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEditSupport;

/**
 * A sheet's drawing layer: the changes of its drawings are posted through it to its undo
 * listeners.
 */
public class DrawingManager extends UndoableEditSupport {

	public void addUndoListener(UndoableEditListener listener) {
		addUndoableEditListener(listener);
	}

	public void removeUndoListener(UndoableEditListener listener) {
		removeUndoableEditListener(listener);
	}
}
