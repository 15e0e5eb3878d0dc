package com.tf.cvcalc.view.edit;

/**
 * The program's own clipboard: what was last copied or cut, until it is pasted away or cleared.
 */
public class ClipboardManager {
	public static final ClipboardManager instance = new ClipboardManager();

	private ClipboardContent content;

	/** What the clipboard holds, or null. */
	public ClipboardContent getContent() {
		return content;
	}

	/** null clears the clipboard. */
	public void setContent(ClipboardContent content) {
		this.content = content;
	}
}
