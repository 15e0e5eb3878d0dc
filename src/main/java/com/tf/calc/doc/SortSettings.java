package com.tf.calc.doc;

/**
 * The choices of a book's last sort, which the Sort dialog opens with and writes back.
 */
public class SortSettings {
	public boolean sortAscending = true;
	public boolean then1Ascending = true;
	public boolean then2Ascending = true;
	public boolean topToBottom = true;
	public boolean caseSensitive;
	/** The custom order: 0 for the normal order, else the list's place after it. */
	public int selectedItemIndex;
}
