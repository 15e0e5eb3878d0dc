package com.tf.common.util;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the program's images from the class path.
 */
public class IconLoader {
	private IconLoader() {
	}

	/** The image at the class path's path, loaded as the component's class is; null when it is not there. */
	public static Icon getIcon(Object component, String path) {
		URL url = component.getClass().getClassLoader().getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
