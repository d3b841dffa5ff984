/*
 * Receives the result of a search entry on the given handler. For result code 1 with data, it
 * saves non-empty search text to history. It then starts SearchResultActivity with the query's
 * table, columns, sort order, selection arguments and a selection that joins the query's filter
 * with the search text.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.zenbevo.android.apps.sqliteviewer.free.R;

/**
 * Receive result of search string.
 */

class SearchResultReceiver extends ResultReceiver {
	/** Owner */
	final SpreadSheetFragment owner;
	/** Query */
	final DatabaseSource query;

	SearchResultReceiver(SpreadSheetFragment owner, Handler handler, DatabaseSource query) {
		super(handler);
		this.owner = owner;
		this.query = query;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// Any other result code, or a null bundle, is ignored and nothing starts.
		if (resultCode == 1) {
			if (resultData != null) {
				String msg = resultData.getString("searchText");
				// History is written only for non-empty text and only when columnPrefs exists. The
				// activity starts either way.
				if (msg != null && !msg.equals("")) {
					if (owner.columnPrefs != null) {
						SearchHistory.saveHistory(owner.columnPrefs, owner.getString(R.string.pref_key_search_history), msg);
					}
				}
				Intent intent = new Intent(owner.getActivity(), SearchResultActivity.class);
				intent.setData(query.getUri());
				intent.putExtra("com.zenbevo.intent.extra.DB_TABLE", query.getName());
				intent.putExtra("com.zenbevo.intent.extra.DB_COLUMNS", query.getColumns());
				intent.putExtra("com.zenbevo.intent.extra.DB_SORT_ORDER", query.getSortOrder());
				String where = query.getQuery();
				// Adds the search text to an existing filter. For example, where "a=1" and msg
				// "b=2" give "a=1 AND (b=2)". With no filter, msg is used alone and may be null.
				if (where != null) {
					where += " AND (" + msg + ")";
				} else {
					where = msg;
				}
				intent.putExtra("com.zenbevo.intent.extra.DB_SELECTION", where);
				intent.putExtra("com.zenbevo.intent.extra.DB_SELECTION_ARGS", query.getSelectionArgs());
				owner.startActivity(intent);
			}
		}
	}
}
