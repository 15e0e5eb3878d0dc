package com.tf.common.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons from images on the class path.
 */
public class IconLoader {
	private IconLoader() {
	}

	/** The image at the class path of the owner's class loader. */
	public static Icon getIcon(Object owner, String path) {
		return new ImageIcon(owner.getClass().getClassLoader().getResource(path));
	}
}
