package com.tf.calc.view.undo;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEditSupport;

import com.tf.cvcalc.doc.DrawingManager;

/**
 * Passes the changes a sheet's drawing layer posts on to an undo support, while it listens.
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
