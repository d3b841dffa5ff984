/*
 * Layout IDs for the selector screen, passed to setContentView, and for each list row, which
 * FileListAdapter inflates.
 */
package com.zenbevo.android.lib.ui.resources;

/**
 * 画面の定義を保持するクラスです。
 */
public final class LayoutIds {
	/** アクティビティのレイアウト です。 */
	public static final int activity_file_selector;
	
	/** アクティビティ内のリストの項目用レイアウト です。 */
	public static final int list_item_file;

	static {
		activity_file_selector = 2131361820;
		list_item_file = 2131361833;
	}
}
