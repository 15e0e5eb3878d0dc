package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

import com.tf.calc.view.undo.DrawingUndoListener;

/**
 * The drawings of a sheet and the undo listeners told of their edits. Sheets here hold no
 * drawings, so there are no drawing edits yet.
 */
public class DrawingManager {
	private final List<DrawingUndoListener> listeners = new ArrayList<>();

	public void addUndoListener(DrawingUndoListener listener) {
		listeners.add(listener);
	}

	public void removeUndoListener(DrawingUndoListener listener) {
		listeners.remove(listener);
	}
}
