package com.tf.cvcalc.base.format.dlg;

import java.awt.Component;

import javax.swing.JPanel;

import com.tf.cvcalc.view.dlg.LayoutLoader;

/**
 * The core of a Format Cells tab page: its constructor loads the page's layout and sets up its
 * controls through the hooks, in this order: {@link #loadResources()}, {@link #initControls()},
 * {@link #initColorChooser()}, {@link #addListeners()}, {@link #addColorChooserListener()}.
 */
public abstract class FormatTabPage extends JPanel {
	private LayoutLoader layout;

	protected FormatTabPage() {
		loadResources();
		initControls();
		initColorChooser();
		addListeners();
		addColorChooserListener();
	}

	/** Reads a layout into the page. */
	protected void loadUI(String uiPath, String bundle, ClassLoader loader) {
		layout = new LayoutLoader(uiPath, bundle, loader, this);
	}

	/** The control of that id in the layout, or null. */
	public Component getControl(String id) {
		return layout.getControl(id);
	}

	/** The layout bundle's text of the key. */
	protected String getString(String key) {
		return layout.getString(key);
	}

	/** Loads the layout, with {@link #loadUI}. */
	protected void loadResources() {
	}

	protected void initControls() {
	}

	protected void initColorChooser() {
	}

	protected void addListeners() {
	}

	protected void addColorChooserListener() {
	}
}
