package com.tf.cvcalc.view.dlg;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

import com.tf.calc.view.CalcSheetView;

/**
 * The core of the program's dialogs. Its constructor loads the layout, binds the controls and
 * adds the listeners through the hooks, in that order; OK and Enter lead to {@link #onOk()},
 * Cancel, Esc and closing the window to {@link #onCancel()}. The hooks dispose the dialog.
 */
public abstract class ResourceDialog extends JDialog implements ActionListener {
	/** The layout's IDC_OK button, bound before {@link #initControls()}. */
	protected JButton okButton;
	/** The layout's IDC_CANCEL button. */
	protected JButton cancelButton;

	private final CalcSheetView ownerView;
	private final int dialogId;
	private LayoutLoader layout;

	public ResourceDialog(CalcSheetView owner, boolean modal) {
		this(owner, modal, 0);
	}

	/** The dialog id is set before the hooks run, for those that read it. */
	protected ResourceDialog(CalcSheetView owner, boolean modal, int dialogId) {
		super(owner, modal);
		this.ownerView = owner;
		this.dialogId = dialogId;
		loadLayout();
		okButton = (JButton) getControl("IDC_OK");
		cancelButton = (JButton) getControl("IDC_CANCEL");
		initControls();
		addListeners();
		for (JButton button : new JButton[] {okButton, cancelButton}) {
			if (button != null && !Arrays.asList(button.getActionListeners()).contains(this)) {
				button.addActionListener(this);
			}
		}
		getRootPane().setDefaultButton(okButton);
		getRootPane().registerKeyboardAction(e -> onCancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});
	}

	/** Reads a layout into the content pane and takes its title. */
	protected void loadUI(String uiPath, String bundle, ClassLoader loader) {
		layout = new LayoutLoader(uiPath, bundle, loader, getContentPane());
		setTitle(layout.getTitle());
	}

	/** The control of that id in the layout, or null. */
	public Component getControl(String id) {
		return layout == null ? null : layout.getControl(id);
	}

	/** The text of a key in the layout's bundle. */
	protected String getString(String key) {
		return layout.getString(key);
	}

	protected CalcSheetView getOwnerView() {
		return ownerView;
	}

	protected int getDialogId() {
		return dialogId;
	}

	/** OK, or Enter in a password field that sends its action here; Cancel. */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton || e.getSource() instanceof JPasswordField) {
			onOk();
		} else if (e.getSource() == cancelButton) {
			onCancel();
		}
	}

	/** Loads the layout, with {@link #loadUI}. */
	protected void loadLayout() {
	}

	/** Binds the controls. */
	protected void initControls() {
	}

	protected void addListeners() {
	}

	/** OK: applies the dialog's choice. */
	protected void onOk() {
	}

	/** Cancel: closes without a change. */
	protected void onCancel() {
	}
}
