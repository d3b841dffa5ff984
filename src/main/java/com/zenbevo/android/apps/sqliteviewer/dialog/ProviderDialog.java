package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import a.h.a.d;
import a.h.a.h;

/**
 * Hands dialog creation to a DialogProvider, passing back the request code and arguments given to
 * newInstance.
 */
public class ProviderDialog extends d {
    public static ProviderDialog newInstance(int requestCode, Bundle args) {
        ProviderDialog dialog = new ProviderDialog();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putInt("requestCode", requestCode);
        fragmentArgs.putBundle("args", args);
        dialog.m(fragmentArgs);
        return dialog;
    }


    private DialogProvider provider;

    private int requestCode;
    private Bundle args;

    /**
     * Drops the provider reference that a(Context) sets.
     */
    @Override
    public void O() {
        super.O();
        provider = null;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        // Without arguments, requestCode stays 0 and args stays null.
        if (i() != null) {
            requestCode = i().getInt("requestCode");
            args = i().getBundle("args");
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public Dialog n(Bundle savedInstanceState) {
        // provider must already be set by a(Context). It is null after O().
        return provider.createDialog(requestCode, args, (ViewGroup) A());
    }

    @Override
    public void a(Context context) {
        super.a(context);

        // A non-null t() takes precedence over the context as the provider.
        h target = t();

        if (target != null) {
            // A failed cast is rethrown with a message naming the object that must implement the
            // interface.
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

    public interface DialogProvider {
        Dialog createDialog(int requestCode, Bundle args, ViewGroup container);
    }
}
