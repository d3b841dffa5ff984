/*
 * Turns the navigation drawer's fixed menu entries into rows, reading the shared
 * MainActivity.menuEntries list. Each entry is an Object array whose slot 0 is an image resource
 * id and whose slot 1 is a string resource id. NavItemClickListener reads slot 2 of the same array
 * when a row is tapped.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevo.android.apps.sqliteviewer.free.R;

class NavIconAdapter extends BaseAdapter {

    final MainActivity activity;

    NavIconAdapter(final MainActivity contextActivity) {
        super();
        this.activity = contextActivity;
    }

    @Override
    public int getCount() {
        return MainActivity.menuEntries.size();
    }

    @Override
    public Object getItem(final int pos) {
        return MainActivity.menuEntries.get(pos);
    }

    @Override
    public long getItemId(final int pos) {
        // Every row reports id 0, so callers have to work from positions, not ids.
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.navdrawer_item_1, parent, false);
        }
        final Object[] navItem = (Object[]) this.getItem(position);

        final TextView text = (TextView) view.findViewById(R.id.textView1);
        text.setText((Integer) navItem[1]);

        final ImageView icon = (ImageView) view.findViewById(R.id.imageView1);
        icon.setImageResource((Integer) navItem[0]);

        return view;
    }
}
