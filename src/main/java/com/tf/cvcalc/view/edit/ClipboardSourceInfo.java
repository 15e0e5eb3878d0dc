package com.tf.cvcalc.view.edit;

/**
 * How the clipboard's cells were taken: kind 0 copied, 1 cut.
 */
public class ClipboardSourceInfo {
	private final int kind;

	public ClipboardSourceInfo(int kind) {
		this.kind = kind;
	}

	public int getKind() {
		return kind;
	}
}
