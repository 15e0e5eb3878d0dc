package com.tf.common.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyListener;

/**
 * Helpers the dialogs share.
 */
public class CommonUtils {
	private CommonUtils() {
	}

	/** Gives every component of the dialog the key listener, so that it hears keys wherever the focus is. */
	public static void registerListeners(Container dialog, KeyListener listener) {
		for (Component component : dialog.getComponents()) {
			component.addKeyListener(listener);
			if (component instanceof Container) {
				registerListeners((Container) component, listener);
			}
		}
	}
}
