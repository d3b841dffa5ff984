/*
 * Lists database URIs, which are stored as strings, as drawer rows. Each row shows the name
 * MainActivity derives from the URI above the full URI. getItem parses the string again on every
 * call. getView compares the URI with that of the SpreadSheetFragment currently in R.id.content,
 * so the open database is highlighted.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbevo.android.apps.sqliteviewer.free.R;

import java.util.List;

class NavUriAdapter extends BaseAdapter {

    final MainActivity activity;
    final List items;

    NavUriAdapter(final MainActivity contextActivity, final List navMenuItems) {
        super();
        this.activity = contextActivity;
        this.items = navMenuItems;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(final int i) {
        return Uri.parse((String) this.items.get(i));
    }

    @Override
    public long getItemId(final int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.navdrawer_item_2, viewGroup, false);
        }

        final Uri uri = (Uri) this.getItem(i);
        final String db = MainActivity.getNameFromUri(uri);

        final TextView dbName = (TextView) view.findViewById(R.id.textView1);
        dbName.setText(db);

        final TextView filePath = (TextView) view.findViewById(R.id.textView2);
        filePath.setText(uri.toString());
        filePath.setSelected(true); // auto scroll

        // 現在 open 中の db かどうか
        final SpreadSheetFragment frg = (SpreadSheetFragment) this.activity.getSupportFragmentManager().findFragmentById(R.id.content);
        int fgcolor = Color.BLACK;
        int bgcolor = Color.TRANSPARENT;
        // A null fragment means nothing is open, so every row keeps black text on a transparent
        // background.
        if (frg != null && uri.equals(frg.getDbArgs().getUri())) {
            fgcolor = this.activity.getResources().getColor(R.color.primary);
            bgcolor = 0x13000000;
        }

        view.setBackgroundColor(bgcolor);
        dbName.setTextColor(fgcolor);
        // Keeps the RGB of the foreground colour and replaces its alpha with 0x8a, so the path is
        // a translucent version of the name colour; for black, 0xff000000 becomes 0x8a000000.
        filePath.setTextColor(fgcolor & 0x00ffffff | 0x8a000000);

        return view;
    }
}
