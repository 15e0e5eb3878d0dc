/*
 * Renders each entry of the define-name list as one shared two-label panel: the name on the left
 * and, for sheet-level names, the active sheet's name on the right. It looks each name up in the
 * book relative to the active sheet, and colours the row from the list's selection colours.
 */
package com.tf.calc.view.dlg;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.DefinedName;

/**
 * A ListCellRenderer for the name of the defined name dialog
 */
class NameListRenderer extends JPanel implements ListCellRenderer {
		private JLabel nameLabel;
		private JLabel valueLabel;
		
		private final DefineNameDlg dialog;

		NameListRenderer(DefineNameDlg defineNameDlg) {
			dialog = defineNameDlg;
			
			nameLabel = new JLabel();
			valueLabel = new JLabel();
			
			// With no layout manager, the labels are placed only by doLayout.
			setLayout(null);
			add(nameLabel);
			nameLabel.setOpaque(true);
			add(valueLabel);
			valueLabel.setOpaque(true);

			valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		public void doLayout() {
			// The name gets two-thirds of the width, e.g. a width of 300 gives name 0 to 200 and
			// value 200 to 300.
			int w1 = getWidth() * 2 / 3;
			nameLabel.setBounds(0, 0, w1, getHeight());
			valueLabel.setBounds(w1, 0, getWidth() - w1, getHeight());
		}

		public void setTexts(String name, String value) {
			nameLabel.setText(name);
			valueLabel.setText(value);
		}

		/**
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String name = value.toString();
			CalcBook book = (CalcBook) dialog.sheetView.getBook();
			
			// The lookup uses the active sheet index so the active sheet's sheet-level names are
			// found. On -1 the row shows the name alone.
			int s = book.findName(name, book.getActiveSheetIndex());
			if (s != -1) {
				DefinedName definedName = book.getDefinedName(s);				
				nameLabel.setText(name);

				// Book-level names leave the right column blank.
				if(definedName.isBookLevel()) {
					valueLabel.setText("");
				}
				else {
					valueLabel.setText(dialog.sheetView.getActiveSheet().getName());
				}
			} else {
				setTexts(name, "");
			}
				
			if (isSelected) {
				nameLabel.setBackground(list.getSelectionBackground());
				valueLabel.setBackground(list.getSelectionBackground());
				nameLabel.setForeground(list.getSelectionForeground());
				valueLabel.setForeground(list.getSelectionForeground());				
			} else { // i.e not selected
				// Unselected rows invert the list's selection colours, using selection foreground
				// as background.
				nameLabel.setBackground(list.getSelectionForeground());
				valueLabel.setBackground(list.getSelectionForeground());
				nameLabel.setForeground(list.getSelectionBackground());
				valueLabel.setForeground(list.getSelectionBackground());				
			}

			// The same panel is returned for every row, so all its state must be set on each call.
			return this;
		} // end [getListCellRendererComponent] method

		public Dimension getPreferredSize() {
			Dimension d1 = nameLabel.getPreferredSize(), d2 = valueLabel.getPreferredSize();
			
			// Width is the sum of both labels. Height comes from the name label alone.
			return new Dimension(d1.width + d2.width, d1.height);
		}

	}
