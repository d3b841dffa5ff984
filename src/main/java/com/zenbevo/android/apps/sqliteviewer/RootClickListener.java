/*
 * Launches FileSelectorActivity for a result, with request code 0, when the preference is clicked.
 * The cast requires the preference's context to be an Activity, or it throws ClassCastException.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import com.zenbevo.android.lib.ui.FileSelectorActivity;

import java.io.File;

final class RootClickListener implements Preference.OnPreferenceClickListener {

    @Override
    public boolean onPreferenceClick(final Preference prefs) {
        // Opens the file selector at the file-system root. The preference's context is the
        // SettingsActivity, whose onActivityResult opens the chosen file.
        final Intent intent = new Intent(prefs.getContext(), FileSelectorActivity.class);
        // The open-menu path in MainActivity sends these same extras, but uses the external
        // storage directory as dir.
        intent.putExtra("type", FileSelectorActivity.SelectionType.FILE);
        intent.putExtra("dir", new File("/"));
        ((Activity) prefs.getContext()).startActivityForResult(intent, 0);

        // true marks the click as handled.
        return true;
    }
}
