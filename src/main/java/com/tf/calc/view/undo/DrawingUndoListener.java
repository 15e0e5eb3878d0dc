package com.tf.calc.view.undo;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEditSupport;

import com.tf.cvcalc.doc.DrawingManager;

/**
 * Hands a sheet's drawing edits to an undo support while it listens to the sheet's drawings.
 */
public class DrawingUndoListener implements UndoableEditListener {
	private final UndoableEditSupport support;

	public DrawingUndoListener(DrawingManager drawings, UndoableEditSupport support) {
		this.support = support;
	}

	public void undoableEditHappened(UndoableEditEvent e) {
		support.postEdit(e.getEdit());
	}
}
