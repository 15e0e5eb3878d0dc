package com.tf.calc.view.undo;

import javax.swing.undo.AbstractUndoableEdit;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.DefinedName;
import com.tf.calc.view.SheetPane;

/**
 * Undoes adding, or removing, a defined name.
 */
public class NameEdit extends AbstractUndoableEdit {
	private final CalcBook book;
	private final boolean added;
	private DefinedName definedName;
	private int nameIndex;

	/** Made after the name was added, or before it is removed: the index is then still its own. */
	public NameEdit(SheetPane pane, CalcBook book, int nameIndex, String name, boolean added) {
		this.book = book;
		this.added = added;
		setNameIndex(nameIndex);
	}

	/** The index of the name in the book. */
	public void setNameIndex(int nameIndex) {
		this.nameIndex = nameIndex;
		if (nameIndex >= 0 && nameIndex < book.getNameCount() && definedName == null) {
			definedName = book.getDefinedName(nameIndex);
		}
	}

	public void undo() {
		super.undo();
		change(!added);
	}

	public void redo() {
		super.redo();
		change(added);
	}

	private void change(boolean add) {
		if (add) {
			book.insertName(Math.min(nameIndex, book.getNameCount()), definedName);
		} else {
			book.removeName(book.indexOf(definedName));
		}
	}

	public String getPresentationName() {
		return "Name";
	}
}
