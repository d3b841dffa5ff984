/*
 * Puts the clicked view's tag into the owning fragment's query text, or clears the query when the
 * view is null.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.view.View;

class TagClickListener implements View.OnClickListener {
    final SpreadSheetFragment owner;

    TagClickListener(SpreadSheetFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // A tag that is not a String throws ClassCastException.
            String text = (String) v.getTag();
            owner.setQueryText(text);
        } else {
            owner.setQueryText("");
        }
    }
}
