/*
 * Fixed view IDs that FileSelectorActivity and its list adapter look up with findViewById.
 * textView1 names two views: the path label in the activity layout and the file name in each row,
 * and each lookup searches a different view tree.
 */
package com.zenbevo.android.lib.ui.resources;

/**
 * Viewのリソースを保持するクラスです。
 */
public final class ViewIds {

	public static final int line1 = 2131230822;

	public static final int linearLayout1 = 2131230824;

	public static final int text_area = 2131230904;

	public static final int buttonCancel;

	public static final int buttonOk;

	public static final int imageView1;

	public static final int listView;

	public static final int progressBar;

	public static final int textView1;

	public static final int textView2;

	static {
		buttonCancel = 2131230772;
		buttonOk = 2131230773;
		imageView1 = 2131230817;
		listView = 2131230826;
		progressBar = 2131230850;
		textView1 = 2131230902;
		textView2 = 2131230903;
	}
}
