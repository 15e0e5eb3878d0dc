package com.tf.common.event;

import java.util.EventListener;

/**
 * Takes the text a source inserts, and hears when it has finished.
 */
public interface InsertTextListener extends EventListener {
	void insertText(InsertTextEvent event);

	void insertFinished(InsertTextEvent event);
}
