package com.tf.calc.doc;

/**
 * The find and replace dialog as the program sees it: which layout it shows, switching
 * between them, and replacing in the current match.
 */
public interface FindReplaceClient {
	boolean isReplaceMode();

	void showReplaceMode();

	void showFindMode();

	void performReplace(boolean fromCurrent);
}
