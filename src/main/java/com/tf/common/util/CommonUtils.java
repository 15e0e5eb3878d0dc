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

	/** Adds the key listener to the container and to every component in it, so it hears the keys wherever the focus is. */
	public static void registerListeners(Container container, KeyListener listener) {
		container.addKeyListener(listener);
		for (Component component : container.getComponents()) {
			if (component instanceof Container) {
				registerListeners((Container) component, listener);
			} else {
				component.addKeyListener(listener);
			}
		}
	}

	/** A path as a user is shown it: the full path, "" for no path. */
	public static String convertPath(String path) {
		return path == null ? "" : new File(path).getAbsolutePath();
	}
}
