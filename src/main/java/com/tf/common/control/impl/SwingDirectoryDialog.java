/*
 * Lets the user pick a directory in a Swing file chooser limited to directories. setDirectory sets
 * where it opens, setVisible shows it modally and, on approval, keeps the choice and records its
 * path as the recent directory.
 */
package com.tf.common.control.impl;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

import com.tf.calc.ctrl.filter.FileDialogSupport;

/**
 * A directory dialog made with Swing's file chooser. Until the user chooses, its selected file
 * is the directory it opens at.
 */
public class SwingDirectoryDialog implements IDirectoryDialog {
	private final JFileChooser chooser = new JFileChooser();
	private final Component owner;
	private File selected;
	/**
	 * Set only on approval, so getDirectory gives null after a cancel even when a start directory
	 * was set.
	 */
	private boolean chosen;

	SwingDirectoryDialog(Component owner, String title) {
		this.owner = owner;
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle(title);
	}

	public void setDirectory(String path) {
		selected = new File(path).getAbsoluteFile();
		chooser.setSelectedFile(selected);
	}

	public void setVisible(boolean visible) {
		if (visible && chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
			chosen = true;
			selected = chooser.getSelectedFile();
			FileDialogSupport.setRecentDirectory(selected.getPath());
		}
	}

	/**
	 * Before approval this is the start directory, or null if none was set.
	 */
	public File getSelectedFile() {
		return selected;
	}

	public String getDirectory() {
		return chosen ? selected.getPath() : null;
	}
}
