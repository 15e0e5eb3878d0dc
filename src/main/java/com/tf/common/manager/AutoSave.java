package com.tf.common.manager;

import javax.swing.Timer;

import com.tf.calc.view.BookContext;

/**
 * Saves a book by itself, every so many minutes, while it runs.
 */
public class AutoSave {
	private final Timer timer;

	public AutoSave(BookContext context, int minutes) {
		timer = new Timer(minutes * 60_000, e -> context.save());
	}

	public void start() {
		timer.start();
	}

	public void stop() {
		timer.stop();
	}
}
