/*
 * Holds a book's descriptive text fields, each set and read on its own with no checks.
 */
package com.tf.cvcalc.doc;

/**
 * What a book says about itself: its title, author, category, keywords and comments.
 */
public class DocumentInfo {
	/**
	 * Every field starts as null and stays null until it is set; an empty string and null are kept
	 * apart.
	 */
	private String title;
	private String author;
	private String category;
	private String keywords;
	private String comments;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
