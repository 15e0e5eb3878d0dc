package com.tf.calc.doc;

/**
 * What a replace met: how many cells matched, the one replaced and the next one found.
 */
public class SearchResult {
	public int matchCount;
}
