/*
 * Builds the about dialog. It inflates the about layout, fills the version label with the app
 * package's versionName, and shows the description only when that string resource is not empty. An
 * OK button with no listener only closes the dialog. The title comes from the app_name string of
 * the org.sqlite.database library.
 */
package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenbevo.android.apps.sqliteviewer.free.R;

public class AboutDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // This first dialog only supplies a layout inflater and is never shown; the dialog
        // returned is a second one made from the same builder.
        AlertDialog alertDialog = builder.create();

        LayoutInflater inflater = alertDialog.getLayoutInflater();
        @SuppressWarnings("ConstantConditions")
        View contentView = inflater.inflate(R.layout.dialog_about, (ViewGroup) getView(), false);
        TextView versionLabel = (TextView)contentView.findViewById(R.id.version);
        try {
            String version = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(),
                            PackageManager.GET_META_DATA).versionName;
            versionLabel.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package name; a failure is rethrown unchecked, so
            // no dialog is created.
            throw new RuntimeException(e);
        }

        //Descriptionは空でない場合のみ表示する
        String description = getString(R.string.about_description);
        // When the description is empty, the view keeps whatever visibility the layout gives it.
        if (!"".equals(description)) {
            TextView descriptionLabel = (TextView)contentView.findViewById(R.id.description);
            descriptionLabel.setVisibility(View.VISIBLE);
            descriptionLabel.setText(description);
        }

        builder.setPositiveButton(android.R.string.ok, null);
        builder.setTitle(org.sqlite.database.R.string.app_name);
        builder.setView(contentView);

        return builder.create();
    }
}
