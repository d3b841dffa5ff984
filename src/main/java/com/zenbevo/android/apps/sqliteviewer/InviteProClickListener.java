/*
 * Handles a preference click by viewing the link in the proUri string resource, falling back to
 * proUrl. Both strings are read through the preference's own context.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.zenbevo.android.apps.sqliteviewer.free.R;

final class InviteProClickListener implements Preference.OnPreferenceClickListener {

    @Override
    public boolean onPreferenceClick(final Preference prefs) {
        // Tries proUri first. If no app handles it, the same intent is retried with proUrl. A
        // failure of that second start is not caught.
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(prefs.getContext().getString(R.string.proUri))); // Market
        try {
            prefs.getContext().startActivity(intent);
        } catch (final ActivityNotFoundException noapp) {
            // setData keeps the same ACTION_VIEW intent, so only the data URI differs between the
            // two attempts.
            intent.setData(Uri.parse(prefs.getContext().getString(R.string.proUrl))); // Browser
            prefs.getContext().startActivity(intent);
        }

        // true marks the click as handled.
        return true;
    }
}
