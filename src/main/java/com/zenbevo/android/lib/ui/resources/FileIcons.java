/*
 * Drawable IDs for folder and document icons in black and white variants; FileListAdapter picks
 * the variant by whether the row's text color is dark.
 */
package com.zenbevo.android.lib.ui.resources;

/**
 * アイコンのリソースを保持するクラスです。
 */
public final class FileIcons {
	/** 黒色のディレクトリアイコンです。 */
	public static final int ic_dir_black;
	
	/** 白色のディレクトリアイコンです。 */
	public static final int ic_dir_white;
	
	/** 黒色のドキュメントアイコンです。 */
	public static final int ic_doc_black;
	
	/** 白色のドキュメントアイコンです。 */
	public static final int ic_doc_white;

	static {
		ic_dir_black = 2131165273;
		ic_dir_white = 2131165274;
		ic_doc_black = 2131165275;
		ic_doc_white = 2131165276;
	}
}
