package com.tf.drawing;

import com.tf.drawing.undo.DrawingUndoManager;

/**
 * A window's content that may hold drawings of its own.
 */
public interface DrawingMainBean {

	/** The undo manager of the window's drawings, or null when it has none. */
	DrawingUndoManager getUndoManager();
}
