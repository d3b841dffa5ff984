/*
 * Leaves the building of the dialog to a DialogProvider. onAttach picks the target fragment, or
 * else the host context, as provider. onCreate unpacks the request code and the caller's bundle
 * from the arguments, and onCreateDialog passes both to provider.createDialog. The caller's bundle
 * is nested under "args", so its keys cannot clash with "requestCode". One provider can therefore
 * build different dialogs by switching on the code.
 */
package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class ProviderDialog extends DialogFragment {
    public static ProviderDialog newInstance(int requestCode, Bundle args) {
        ProviderDialog dialog = new ProviderDialog();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putInt("requestCode", requestCode);
        fragmentArgs.putBundle("args", args);
        dialog.setArguments(fragmentArgs);
        return dialog;
    }


    /**
     * The object whose createDialog builds every dialog this fragment shows.
     */
    private DialogProvider provider;

    /**
     * These stay 0 and null when the fragment has no arguments, as happens when it is made without
     * newInstance.
     */
    private int requestCode;
    private Bundle args;

    /**
     * Drops the provider reference that onAttach(Context) sets.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        provider = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            requestCode = getArguments().getInt("requestCode");
            args = getArguments().getBundle("args");
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // provider must already be set by onAttach(Context). It is null after onDetach().
        return provider.createDialog(requestCode, args, (ViewGroup) getView());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A non-null getTargetFragment() takes precedence over the context as the provider.
        Fragment target = getTargetFragment();

        if (target != null) {
            // A Java cast failure is caught and rethrown with a message naming the object that
            // lacks the interface.
            try {
                provider = (DialogProvider) target;
            } catch (ClassCastException e) {
                throw new ClassCastException(target + " must implement IDialogProvider");
            }
        } else {
            try {
                provider = (DialogProvider) context;
            } catch (ClassCastException e) {
                throw new ClassCastException("target fragment must be set or " + context + " must implement IDialogProvider");
            }
        }
    }

    /**
     * Implemented by the target fragment or host that builds the dialog. container is this
     * fragment's view, which may be null this early in the lifecycle.
     */
    public interface DialogProvider {
        Dialog createDialog(int requestCode, Bundle args, ViewGroup container);
    }
}
