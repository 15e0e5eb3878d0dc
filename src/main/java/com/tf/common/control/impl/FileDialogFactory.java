package com.tf.common.control.impl;

import java.awt.Component;

/**
 * Makes the program's file dialogs.
 */
public class FileDialogFactory {
	private FileDialogFactory() {
	}

	/** A directory dialog over the owner; the title is the chooser's own when null. */
	public static IDirectoryDialog createDirectoryDialog(Component owner, String title) {
		return new SwingDirectoryDialog(owner, title);
	}
}
