package com.tf.common.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyListener;
import java.io.File;

/**
 * Small helpers the windows and dialogs share.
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

	/** A path as a user is shown it: the full path, "" for no path. */
	public static String convertPath(String path) {
		return path == null ? "" : new File(path).getAbsolutePath();
	}
}
