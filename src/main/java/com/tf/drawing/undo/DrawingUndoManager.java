package com.tf.drawing.undo;

/**
 * The undo manager of a window's drawings.
 */
public interface DrawingUndoManager {

	/** Starts joining the drawings' changes into one, until {@link #endBatch()}. */
	void beginBatch();

	void endBatch();

	/** Shows the drawings as they now are. */
	void refresh();
}
