/*
 * String IDs; FileSelectorActivity shows error_dir_access in a toast when a directory cannot be
 * opened or listed.
 */
package com.zenbevo.android.lib.ui.resources;

/**
 * メッセージのリソースを保持するクラスです。
 *
 */
public final class StringIds {
	
	public static final int empty_dir = 2131558448;
	
	public static final int error_dir_access;
	
	public static final int error_file_access = 2131558453;

	static {
		error_dir_access = 2131558451;
	}
}
