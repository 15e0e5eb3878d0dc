package com.tf.cvcalc.doc;

/**
 * The option bits of a sheet's protection: each names a job the protected sheet still allows.
 */
public interface ProtectionOptions {
	int EDIT_OBJECTS = 1;
	int FORMAT_CELLS = 1 << 2, FORMAT_COLUMNS = 1 << 3, FORMAT_ROWS = 1 << 4;
	int INSERT_COLUMNS = 1 << 5, INSERT_ROWS = 1 << 6, DELETE_COLUMNS = 1 << 8, DELETE_ROWS = 1 << 9;
	int SELECT_LOCKED_CELLS = 1 << 10, SORT = 1 << 11, SELECT_UNLOCKED_CELLS = 1 << 14;
}
