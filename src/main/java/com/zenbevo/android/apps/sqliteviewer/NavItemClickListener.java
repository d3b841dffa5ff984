/*
 * Handles taps in the navigation drawer. A Uri item opens that database by showing a new
 * DatabaseSource fragment. Any other item is taken as a menu-entry Object array whose slot 2 holds
 * a Method, which is invoked reflectively on MainActivity. In both cases the drawer closes
 * afterwards.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class NavItemClickListener implements AdapterView.OnItemClickListener {

    private final MainActivity activity;

    NavItemClickListener(final MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapt, final View view, final int pos, final long id) {
        final Object selItem = adapt.getItemAtPosition(pos);

        if (selItem instanceof Uri) {
            // db ファイルを開く
            final DatabaseSource query = new DatabaseSource();
            query.setUri((Uri) selItem);

            this.activity.showFragment(query);
        } else {
            final Object[] selNavItem = (Object[]) selItem;
            final Method meth = (Method) selNavItem[2];

            try {
                // setAccessible lets non-public MainActivity methods be called. Reflection
                // failures are rethrown unchecked, so in that case closeDrawer is never reached.
                meth.setAccessible(true);
                meth.invoke(this.activity);
            } catch (final IllegalAccessException e1) {
                throw new RuntimeException(e1);
            } catch (final InvocationTargetException e1) {
                throw new RuntimeException(e1);
            }
        }

        // ナビゲーションドロワーのメニュー一覧を Close
        this.activity.drawerLayout.closeDrawer(this.activity.drawerView);
    }
}
