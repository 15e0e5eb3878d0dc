package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.base.format.CellFormat;

/**
 * A sheet's protection: whether it is on, the option bits of the jobs it still allows (see
 * {@link ProtectionOptions}), the hash of its password and which cells a user may select. On a
 * protected sheet the cells whose format is locked keep their content.
 */
public class SheetProtection implements ProtectionOptions {
	private final CalcSheet sheet;
	private boolean on;
	private int options = SELECT_LOCKED_CELLS | SELECT_UNLOCKED_CELLS;
	private String passwordHash;
	private boolean hasPassword;
	/** 0 any cell, 1 unlocked cells only, -4142 none. */
	private short selectionMode;

	public SheetProtection(CalcSheet sheet) {
		this.sheet = sheet;
	}

	public CalcSheet getSheet() {
		return sheet;
	}

	public boolean isProtected() {
		return on;
	}

	public void setProtected(boolean on) {
		this.on = on;
	}

	public void setOptions(int options) {
		this.options = options;
	}

	/** Whether the option bit is set. */
	public boolean hasOption(int mask) {
		return (options & mask) != 0;
	}

	/** Whether the protection refuses the job of the option bit; 0 names a job no bit allows. */
	public boolean isLocked(int option) {
		return on && !hasOption(option);
	}

	/** Whether the protection keeps a cell of the range as it is: the sheet is protected and the cell locked. */
	public boolean isLocked(CellRange range) {
		for (int row = range.getFirstRow(); on && row <= range.getLastRow(); row++) {
			for (int col = range.getFirstColumn(); col <= range.getLastColumn(); col++) {
				if (sheet.getCellFormat(row, col).get(CellFormat.LOCKED) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	/** The hash, as text, of the password that unprotects the sheet; hasPassword: whether one was given. */
	public void setPassword(String hash, boolean hasPassword) {
		passwordHash = hash;
		this.hasPassword = hasPassword;
	}

	public String getPasswordHash() {
		return passwordHash;
	}

	public boolean hasPassword() {
		return hasPassword;
	}

	public void setSelectionMode(short mode) {
		selectionMode = mode;
	}
}
