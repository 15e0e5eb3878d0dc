package com.tf.common.swing;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the program's images.
 */
public class ImageLoader {
	private ImageLoader() {
	}

	/** The image at the class path of the class's loader. */
	public static Icon getIcon(String path, Class<?> context) {
		return new ImageIcon(context.getClassLoader().getResource(path));
	}
}
