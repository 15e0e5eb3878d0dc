package com.tf.calc.view.dlg;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.doc.formula.Token;
import com.tf.calc.view.CalcSheetView;
import com.tf.cvcalc.base.format.dlg.event.ButtonEvent;
import com.tf.cvcalc.base.format.dlg.event.ButtonEventListener;
import com.tf.cvcalc.view.ViewProperties;

/**
 * The small dialog that takes a reference while the dialog that asked for it is hidden. The
 * sheet stays usable; the owner writes the picked cells into it. OK, Enter or closing it
 * fires a ButtonEvent whose source is this, for the owner to take the text back.
 */
public class RangeSelectionDialog extends JDialog {
	private final JTextField field = new JTextField();
	private final List<ButtonEventListener> listeners = new ArrayList<>();
	private final Dialog ownerDialog;
	private CalcSheetView view;
	/** Writes each selection made on the sheet into the field, as an absolute reference. */
	private final PropertyChangeListener filler = e -> {
		if (ViewProperties.isSelectionChange(e.getPropertyName())) {
			setText(view.getBook().getFormulaManager().getDecoder().decode(
					Token.areaTokens(-1, view.getActiveSheet().getSelection().getRange(0), true)));
		}
	};

	public RangeSelectionDialog(CalcSheetView view, boolean modal, String title, int width, Dialog ownerDialog) {
		super(view, title, modal);
		this.ownerDialog = ownerDialog;
		this.view = view;
		JButton okButton = new JButton(CalcResources.getString("IDS_OK"));
		getContentPane().add(field, BorderLayout.CENTER);
		getContentPane().add(okButton, BorderLayout.EAST);
		okButton.addActionListener(e -> confirm());
		field.addActionListener(e -> confirm());
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				confirm();
			}
		});
		pack();
		setSize(new Dimension(width, getHeight()));
	}

	public void addButtonEventListener(ButtonEventListener listener) {
		listeners.add(listener);
	}

	private void confirm() {
		for (ButtonEventListener listener : new ArrayList<>(listeners)) {
			listener.onButtonEvent(new ButtonEvent(this));
		}
	}

	/** Shows it where the dialog that asked for it was. */
	public void open() {
		setLocation(ownerDialog.getLocation());
		setVisible(true);
	}

	public void close() {
		setVisible(false);
	}

	/** Opens it; until {@link #endSelection()}, the selection made on the sheet fills its field. */
	public void startSelection() {
		open();
		view.addListener(filler);
	}

	public void endSelection() {
		view.removeListener(filler);
		close();
	}

	public JTextField getTextField() {
		return field;
	}

	public String getText() {
		return field.getText();
	}

	public void setText(String text) {
		field.setText(text);
	}
}
