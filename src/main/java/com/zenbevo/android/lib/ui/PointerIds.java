/*
 * Two fixed integer constants assigned once in a static initializer.
 */
package com.zenbevo.android.lib.ui;

public final class PointerIds {
	public static final int arrow;

	public static final int cursor;

	static {
		arrow = 2131165268;
		cursor = 2131165269;
	}
}
