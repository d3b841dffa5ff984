/*
 * Joins several list adapters into one list, with a separator row between neighbouring adapters
 * but none after the last. resolvePosition maps a combined position either to an adapter index and
 * inner position, or to {-1, -1} for a separator. Every other method delegates through it. The
 * view type is the adapter index, so recycled views never cross adapters, and separators get -1,
 * the type that list views leave out of recycling.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.zenbevo.android.apps.sqliteviewer.free.R;

import java.util.ArrayList;
import java.util.List;

public class SeparatedAdapter extends BaseAdapter {

    private final Context context;
    private final List<BaseAdapter> adapters;

    public SeparatedAdapter(final Context context, final List<BaseAdapter> adaps) {
        this.context = context;
        // Copies the list, so later changes to the caller's list cannot shift positions.
        this.adapters = new ArrayList<>(adaps);
    }

    /**
     * Walks the adapters while gap counts the rows already passed. With sizes 2 and 3, positions 0
     * to 1 map to adapter 0, position 2 is the separator, and positions 3 to 5 map to adapter 1 at
     * 0 to 2.
     */
    private int[] resolvePosition(final int position) {
        int gap = 0;
        int adapterCount = 0;
        for (final Adapter adapter : this.adapters) {
            if (position < gap + adapter.getCount())
                return new int[] { adapterCount, position - gap };

            gap += adapter.getCount();
            if (position == gap)
                return new int[] { -1, -1 }; // separator

            gap++;
            adapterCount++;
        }

        throw new RuntimeException("invalid position");
    }

    @Override
    public int getCount() {
        int sum = 0;
        for (final BaseAdapter adapter : this.adapters)
            sum += adapter.getCount();

        // For sizes 2 and 3 this gives 2 + 3 + 1 = 6 rows.
        return sum + (this.adapters.size() - 1); // + セパレータの数
    }

    @Override
    public Object getItem(final int position) {
        final int[] pos = this.resolvePosition(position);
        if (pos[0] != -1)
            return this.adapters.get(pos[0]).getItem(pos[1]); // 要素

        return null; // セパレータ
    }

    @Override
    public long getItemId(final int position) {
        final int[] pos = this.resolvePosition(position);
        if (pos[0] != -1)
            return this.adapters.get(pos[0]).getItemId(pos[1]); // 要素

        return -1; // セパレータ
    }

    @Override
    public int getItemViewType(final int position) {
        return this.resolvePosition(position)[0];
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final int[] pos = this.resolvePosition(position);
        if (pos[0] != -1)
            return this.adapters.get(pos[0]).getView(pos[1], convertView, parent); // 要素

        // Separators are inflated fresh on every call, since their ignored view type means no
        // convertView is reused for them.
        return LayoutInflater.from(this.context).inflate(
                R.layout.navdrawer_separator, parent, false); // セパレータ
    }

    @Override
    public int getViewTypeCount() {
        return this.adapters.size() + 1;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Separators are never clickable; elements follow their own adapter's setting.
        final int[] pos = this.resolvePosition(position);
        if (pos[0] != -1)
            return this.adapters.get(pos[0]).isEnabled(pos[1]);
        else
            return false;
    }
}
