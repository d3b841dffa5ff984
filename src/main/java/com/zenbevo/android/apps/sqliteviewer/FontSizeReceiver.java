/*
 * Handles font-size results on the given Handler. For code 1 with a bundle, it applies the size to
 * the owning fragment and stores it in the default preferences under the font-size key. Any other
 * code changes nothing, such as the 0 that FontSizeDialog sends on cancel.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.zenbevo.android.apps.sqliteviewer.free.R;

class FontSizeReceiver extends ResultReceiver {
    final SpreadSheetFragment owner;

    FontSizeReceiver(SpreadSheetFragment owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == 1) {
            if (resultData != null) {
                // A bundle without "fontSize" falls back to the current owner.fontSize, which
                // makes the call a no-op.
                int fontSize = resultData.getInt("fontSize", owner.fontSize);
                owner.setFontSize(fontSize);
                //保存
                owner.defaultPrefs.edit().putInt(owner.getString(R.string.pref_key_font_size), fontSize).apply();
            }
        }
    }
}
