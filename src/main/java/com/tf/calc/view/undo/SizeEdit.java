/*
 * Keeps two snapshots of a run, slot 0 before and slot 1 after, filled through the subclass's
 * getSize and isHidden. Undo writes slot 0 back and redo writes slot 1, through the subclass's
 * restore; a slot never saved puts back zeros and false.
 */
package com.tf.calc.view.undo;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undoes a change of the sizes, or hidden state, of a run of rows or columns: it keeps both
 * before and after.
 */
abstract class SizeEdit extends AbstractUndoableEdit {
	private final int first;
	private final double[][] sizes = new double[2][];
	private final boolean[][] hidden = new boolean[2][];

	SizeEdit(int first, int last) {
		this.first = first;
		for (int i = 0; i < 2; i++) {
			// Each slot has last - first + 1 entries: first 3 and last 5 give 3 entries, for
			// indexes 3 to 5.
			sizes[i] = new double[last - first + 1];
			hidden[i] = new boolean[last - first + 1];
		}
	}

	abstract double getSize(int index);

	abstract boolean isHidden(int index);

	abstract void restore(int index, double size, boolean hide);

	public void saveBefore() {
		save(0);
	}

	public void saveAfter() {
		save(1);
	}

	private void save(int when) {
		for (int i = 0; i < sizes[when].length; i++) {
			sizes[when][i] = getSize(first + i);
			hidden[when][i] = isHidden(first + i);
		}
	}

	private void restore(int when) {
		for (int i = 0; i < sizes[when].length; i++) {
			restore(first + i, sizes[when][i], hidden[when][i]);
		}
	}

	public void undo() {
		super.undo();
		restore(0);
	}

	public void redo() {
		super.redo();
		restore(1);
	}
}
