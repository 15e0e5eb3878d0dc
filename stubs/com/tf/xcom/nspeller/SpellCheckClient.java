// Stand-in for the maker's spell checker component, which can't be had (see the README).
package com.tf.xcom.nspeller;

/**
 * The words a spell check goes through, given by the one who holds them.
 */
public interface SpellCheckClient {
	/** The next word, or null at the end. */
	String nextWord();

	/** Replaces the word last given. */
	void replaceCurrent(String word);

	/** Shows where the word last given is. */
	void highlightCell();
}
