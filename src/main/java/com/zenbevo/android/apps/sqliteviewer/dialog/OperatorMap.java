/*
 * Maps the search dialog's operator button ids to the text each button inserts. Most entries carry
 * a trailing space that is inserted with them and that SearchDialog trims from the button label.
 */
package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.util.SparseArray;

import com.zenbevo.android.apps.sqliteviewer.free.R;

final class OperatorMap extends SparseArray<String> {
    OperatorMap() {
        put(R.id.Button01, "< ");
        put(R.id.Button02, "<= ");
        put(R.id.Button03, "= ");
        put(R.id.Button04, ">= ");
        put(R.id.Button05, "> ");

        put(R.id.button06, "LIKE ");
        put(R.id.button07, "AND ");
        put(R.id.button08, "OR ");
        put(R.id.button09, "%");
        put(R.id.button10, "\"");
    }
}
