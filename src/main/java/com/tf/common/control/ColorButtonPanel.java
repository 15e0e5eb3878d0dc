package com.tf.common.control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import com.tf.calc.doc.CalcResources;
import com.tf.cvcalc.view.ViewContext;

/**
 * A grid of colour buttons, one selected at a time: the book palette's 56 colours by index,
 * and a "no colour" button, index 57.
 */
public class ColorButtonPanel extends JPanel {
	public static final int NO_COLOR = 57;
	private static final int COLOR_COUNT = 56;

	private final JToggleButton[] buttons = new JToggleButton[NO_COLOR + 1];
	/** The colours the buttons show, RGB by index. */
	private final int[] colors = new int[COLOR_COUNT];

	/** gap: the space between the buttons, in pixels. */
	public ColorButtonPanel(int gap, ButtonGroup group) {
		super(new BorderLayout(gap, gap));
		JPanel grid = new JPanel(new GridLayout(0, 8, gap, gap));
		add(grid, BorderLayout.CENTER);
		for (int i = 0; i < COLOR_COUNT; i++) {
			int index = i;
			colors[i] = getColor(i).getRGB();
			buttons[i] = new JToggleButton(new Icon() {
				public void paintIcon(Component c, Graphics g, int x, int y) {
					g.setColor(new Color(colors[index]));
					g.fillRect(x, y, 14, 14);
				}

				public int getIconWidth() {
					return 14;
				}

				public int getIconHeight() {
					return 14;
				}
			});
			buttons[i].setPreferredSize(new Dimension(24, 24));
			buttons[i].setToolTipText(String.valueOf(i));
			grid.add(buttons[i]);
			group.add(buttons[i]);
		}
		buttons[NO_COLOR] = new JToggleButton(CalcResources.getString("IDS_NO_COLOR"));
		add(buttons[NO_COLOR], BorderLayout.SOUTH);
		group.add(buttons[NO_COLOR]);
	}

	/** The colour of a palette index, in the active book's palette. */
	public static Color getColor(int index) {
		return ViewContext.getActiveSheetView().getBook().getPalette().getColor((byte) index);
	}

	/**
	 * Shows the colours, RGB, from the first index on, as a palette to edit: one colour is
	 * always chosen, and "no colour" is not offered.
	 */
	public void setPaletteColors(int[] rgb) {
		setColors(rgb, 0);
		buttons[NO_COLOR].setVisible(false);
		if (getSelectedColor() == NO_COLOR) {
			buttons[0].setSelected(true);
		}
	}

	/** Shows the recent colours, RGB, after the 40 of the palette. */
	public void setRecentColors(int[] rgb) {
		setColors(rgb, 40);
	}

	public void setColors(int[] rgb) {
		setColors(rgb, 0);
	}

	private void setColors(int[] rgb, int from) {
		System.arraycopy(rgb, 0, colors, from, Math.min(rgb.length, COLOR_COUNT - from));
		repaint();
	}

	/** The colours shown, RGB by index. */
	public int[] getColors() {
		return colors.clone();
	}

	/** Selects the colour of the index; -1 selects "no colour". */
	public void setSelectedColor(int index) {
		buttons[index < 0 || index > NO_COLOR || buttons[index] == null ? NO_COLOR : index].setSelected(true);
	}

	/** The index of the selected colour; {@link #NO_COLOR} when none. */
	public int getSelectedColor() {
		for (int i = 0; i < COLOR_COUNT; i++) {
			if (buttons[i].isSelected()) {
				return i;
			}
		}
		return NO_COLOR;
	}
}
