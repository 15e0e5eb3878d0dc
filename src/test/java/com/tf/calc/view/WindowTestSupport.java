package com.tf.calc.view;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.view.dlg.ResourceDialog;

/**
 * Opens the main window as its main method does, and runs test steps on the event thread;
 * the window tests extend it to have the window open, with its active sheet, for each test.
 */
abstract class WindowTestSupport {
	static {
		// Initialises MouseEvent before any window opens, so that the event thread and the
		// toolkit's thread do not both initialise it at once and wait on each other.
		new java.awt.event.MouseEvent(new javax.swing.JPanel(), java.awt.event.MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
	}

	/** The window each test opens, and its active sheet. */
	protected CalcSheetView view;
	protected CalcSheet sheet;

	@Before
	public void openWindow() throws Exception {
		view = open();
		sheet = view.getActiveSheet();
	}

	@After
	public void closeWindow() throws Exception {
		onEdt(view::dispose);
	}

	interface Step {
		void run() throws Exception;
	}

	static void onEdt(Step step) throws Exception {
		Exception[] failure = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** Starts the program and returns its window. */
	static CalcSheetView open() throws Exception {
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
		CalcSheetView.main(new String[0]);
		CalcSheetView[] view = new CalcSheetView[1];
		onEdt(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof CalcSheetView && frame.isShowing()) {
					view[0] = (CalcSheetView) frame;
				}
			}
		});
		return view[0];
	}

	/** Clicks the menu item of the path, such as "Format", "Sheet", "Hide", after the current step. */
	static void clickMenu(CalcSheetView view, String... path) {
		JMenuItem item = null;
		for (int i = 0; i < view.getJMenuBar().getMenuCount() && item == null; i++) {
			item = find(view.getJMenuBar().getMenu(i), path, 0);
		}
		EventQueue.invokeLater(item::doClick);
	}

	private static JMenuItem find(JMenuItem item, String[] path, int depth) {
		if (!path[depth].equals(item.getText())) {
			return null;
		}
		if (depth == path.length - 1) {
			return item;
		}
		for (Component child : ((JMenu) item).getMenuComponents()) {
			JMenuItem found = child instanceof JMenuItem ? find((JMenuItem) child, path, depth + 1) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits for a window of the type to show. */
	static <T extends Window> T waitFor(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			Object[] found = new Object[1];
			onEdt(() -> {
				for (Window window : Window.getWindows()) {
					if (type.isInstance(window) && window.isShowing()) {
						found[0] = window;
					}
				}
			});
			if (found[0] != null) {
				return type.cast(found[0]);
			}
			Thread.sleep(25);
		}
		throw new AssertionError("No " + type.getSimpleName() + " showed");
	}

	/** Waits for a message box, closes it and returns its message. */
	static String closeMessage() throws Exception {
		return answerMessage(JOptionPane.OK_OPTION);
	}

	/** Waits for a message or question box, answers it, as with JOptionPane.YES_OPTION, and returns its message. */
	static String answerMessage(int answer) throws Exception {
		for (int i = 0; i < 200; i++) {
			String[] message = new String[1];
			onEdt(() -> {
				for (Window window : Window.getWindows()) {
					if (window.isShowing() && window instanceof JDialog
							&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
						JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
						message[0] = String.valueOf(pane.getMessage());
						pane.setValue(answer);
					}
				}
			});
			if (message[0] != null) {
				return message[0];
			}
			Thread.sleep(25);
		}
		throw new AssertionError("No message showed");
	}

	/** Types the text into the formula bar and presses Enter. */
	protected void type(String text) {
		JTextField editor = view.getMainBean().getFormulaBar().getEditor();
		editor.setText(text);
		editor.postActionEvent();
	}

	/** Types into the formula bar at the cell and presses Enter, after the current step. */
	protected void type(int row, int col, String text) throws Exception {
		EventQueue.invokeLater(() -> {
			sheet.getSelection().setActiveCell(row, col);
			JTextField editor = view.getMainBean().getFormulaBar().getEditor();
			editor.setText(text);
			editor.postActionEvent();
		});
	}

	/** Clicks the dialog's button after the current step. */
	protected static void press(ResourceDialog dialog, String id) {
		EventQueue.invokeLater(((JButton) dialog.getControl(id))::doClick);
	}

	/** Clicks Edit > Undo and lets it run. */
	protected void undo() throws Exception {
		clickMenu(view, "Edit", "Undo");
		onEdt(() -> { });
	}
}
