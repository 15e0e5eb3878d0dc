package com.tf.common.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;

import com.tf.calc.doc.CalcResources;
import com.tf.cvcalc.base.format.PaletteConstants;

/**
 * A drop-down list of the palette's colours by index, with an "Automatic" (56) or a
 * "No Color" (57) entry first. It fires action and item events as the choice changes.
 */
public class TFColorChooser extends JComboBox<Integer> {
	private int[] palette = PaletteConstants.DEFAULT_PALETTE;
	private Color defaultColor = Color.BLACK;
	private int defaultIndex = -1;

	public TFColorChooser() {
		setStyle(2);
		setMaximumRowCount(12);
		setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
				super.getListCellRendererComponent(list, "", index, selected, focus);
				int color = value == null ? 57 : (Integer) value;
				setText(color == 56 ? CalcResources.getString("IDS_AUTOMATIC") : color == 57 ? CalcResources.getString("IDS_NO_COLOR") : " ");
				setIcon(color == 57 ? null : new Icon() {
					public void paintIcon(Component c, Graphics g, int x, int y) {
						g.setColor(color == 56 ? defaultColor : new Color(palette[color]));
						g.fillRect(x, y, 40, 12);
						g.setColor(Color.GRAY);
						g.drawRect(x, y, 40, 12);
					}

					public int getIconWidth() {
						return 42;
					}

					public int getIconHeight() {
						return 13;
					}
				});
				return this;
			}
		});
	}

	/** 1: "No Color" first; 2: "Automatic" first. */
	public void setStyle(int style) {
		removeAllItems();
		addItem(style == 1 ? 57 : 56);
		for (int i = 0; i < palette.length; i++) {
			addItem(i);
		}
	}

	/** The colour the automatic entry shows. */
	public void setDefaultColor(Color color) {
		defaultColor = color;
	}

	/** The index chosen when an index the list does not hold is set. */
	public void setDefaultColorIndex(int index) {
		defaultIndex = index;
	}

	/** Custom colours are not offered: the palette holds the book's colours. */
	public void setCustomColorEnabled(boolean enabled) {
	}

	public boolean isCustomColorChanged() {
		return false;
	}

	/** The RGB colours by index. */
	public void setPalette(int[] colors) {
		palette = colors;
		repaint();
	}

	/** The chosen index, -1 for none. */
	public int getColorIndex() {
		return getSelectedItem() == null ? -1 : (Integer) getSelectedItem();
	}

	public void setColorIndex(int index) {
		DefaultComboBoxModel<Integer> model = (DefaultComboBoxModel<Integer>) getModel();
		setSelectedIndex(model.getIndexOf(index) >= 0 ? model.getIndexOf(index) : model.getIndexOf(defaultIndex));
	}
}
