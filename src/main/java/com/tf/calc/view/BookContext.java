package com.tf.calc.view;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import com.tf.calc.ctrl.filter.CalcOptions;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.view.action.TemplateLoader;
import com.tf.calc.view.util.MessageUtil;
import com.tf.common.manager.AutoSave;

/**
 * What goes with a book's view beyond its grid: its automatic saving, started when the settings
 * have it on.
 */
public class BookContext {
	private final CalcBook book;
	private AutoSave autoSave;

	BookContext(CalcBook book) {
		this.book = book;
		autoSave = new AutoSave(this, CalcOptions.getAutoSaveInterval());
		if (CalcOptions.isAutoSaveEnabled()) {
			autoSave.start();
		}
	}

	public AutoSave getAutoSave() {
		return autoSave;
	}

	/** Takes the auto-save on, stopping the one before. */
	public void setAutoSave(AutoSave autoSave) {
		this.autoSave.stop();
		this.autoSave = autoSave;
	}

	/** Saves the book when it changed and has a file; a new book has none. */
	public void save() {
		String path = book.getProperty("String Path", null);
		if (path != null && book.isModified()) {
			try {
				TemplateLoader.write(book, new File(path));
				book.setModified(false);
			} catch (IOException e) {
				MessageUtil.showMessage("ID_MSG_CANNOT_SAVE", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
