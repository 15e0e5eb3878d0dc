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

	/** gap: the space between the buttons, in pixels. */
	public ColorButtonPanel(int gap, ButtonGroup group) {
		super(new BorderLayout(gap, gap));
		JPanel grid = new JPanel(new GridLayout(0, 8, gap, gap));
		add(grid, BorderLayout.CENTER);
		for (int i = 0; i < COLOR_COUNT; i++) {
			Color color = getColor(i);
			buttons[i] = new JToggleButton(new Icon() {
				public void paintIcon(Component c, Graphics g, int x, int y) {
					g.setColor(color);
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
