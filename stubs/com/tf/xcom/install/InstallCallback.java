// Stand-in for the maker's component installer, which can't be had (see the README).
package com.tf.xcom.install;

/**
 * What runs once the spell checker component is installed.
 */
public interface InstallCallback {
	void startSpellCheck();
}
