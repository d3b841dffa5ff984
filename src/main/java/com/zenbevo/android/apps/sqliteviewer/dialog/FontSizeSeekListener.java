/*
 * Reacts to seek-bar movement in FontSizeDialog. It turns progress into a size by adding 12, so
 * progress 0 gives 12 and 36 gives 48. It shows that size in the label and sends it to the
 * dialog's receiver with code 1 under "fontSize". fromUser is not checked, so programmatic changes
 * are reported too.
 */
package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TextView textView;
    final FontSizeDialog owner;

    FontSizeSeekListener(FontSizeDialog owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without a receiver, even the label is left unchanged.
        if (owner.resultReceiver == null) { return; }

        int fontSize = progress + 12;
        textView.setText(String.valueOf(fontSize));
        Bundle res = new Bundle();
        res.putInt("fontSize", fontSize);
        owner.resultReceiver.send(1, res);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
