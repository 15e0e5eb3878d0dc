package com.tf.cvcalc.view.ui.text;

import java.awt.event.KeyEvent;

import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

/**
 * A text pane of styled text that wraps its lines or not, takes Enter as a new line or not, and
 * hands Tab and Shift+Tab to its text handler, when it has one, instead of typing a tab.
 */
public class StyledTextPane extends JTextPane {
	private boolean wordWrap = true;
	private FocusMoveHandler textHandler;

	public StyledTextPane() {
		super(new StyledTextDocument());
	}

	public StyledTextDocument getStyledDocument() {
		return (StyledTextDocument) super.getStyledDocument();
	}

	public void setWordWrap(boolean wrap) {
		wordWrap = wrap;
	}

	public boolean getScrollableTracksViewportWidth() {
		return wordWrap || super.getScrollableTracksViewportWidth();
	}

	/** single: Enter types no new line. */
	public void setSingleLine(boolean single) {
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), single ? "none" : DefaultEditorKit.insertBreakAction);
	}

	public void setTextHandler(FocusMoveHandler handler) {
		textHandler = handler;
	}

	protected void processKeyEvent(KeyEvent e) {
		if (textHandler != null && (e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyChar() == '\t')) {
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				textHandler.moveFocus(e);
			}
			e.consume();
			return;
		}
		super.processKeyEvent(e);
	}
}
