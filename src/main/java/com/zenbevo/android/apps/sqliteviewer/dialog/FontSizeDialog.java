/*
 * Shows a seek bar for choosing a font size from 12 to 48. It starts from the size passed to
 * newInstance, or after recreation from the one stored by onSaveInstanceState. Progress is the
 * size minus 12. FontSizeSeekListener reports each change through resultReceiver with code 1, the
 * button only dismisses, and a cancel sends code 0. resultReceiver is a plain field that is not
 * written to the saved state, so setResultReceiver must be called before any result can reach the
 * caller.
 */
package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenbevo.android.apps.sqliteviewer.free.R;

public class FontSizeDialog extends DialogFragment {
    /**
     * Package-visible so FontSizeSeekListener can send through it. Null until setResultReceiver is
     * called, and no result is sent while it is null.
     */
    ResultReceiver resultReceiver;

    public static FontSizeDialog newInstance(int currentFontSize) {
        FontSizeDialog dialog = new FontSizeDialog();
        Bundle args = new Bundle();
        args.putInt("fontSize", currentFontSize);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //保存状態があればそちらを優先する
        Bundle args = (savedInstanceState == null ? getArguments() : savedInstanceState);

        // A bundle without "fontSize" gives 0, which becomes progress -12.
        int currentFontSize = args.getInt("fontSize");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        @SuppressWarnings("ConstantConditions")
        View contentView = inflater.inflate(R.layout.dialog_font, (ViewGroup) getView(), false);

        SeekBar seekBar = (SeekBar) contentView.findViewById(R.id.seekBar);
        TextView textView = (TextView) contentView.findViewById(R.id.textView);
        Button button = (Button) contentView.findViewById(R.id.button);

        textView.setText(String.valueOf(currentFontSize));
        // Progress 0..36 maps to sizes 12..48. For example, size 14 gives progress 2. A negative
        // progress from a size below 12 is clamped to 0 by ProgressBar.
        seekBar.setMax(36);
        seekBar.setProgress(currentFontSize - 12);

        //add listeners
        seekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this, textView));
        button.setOnClickListener(new FontSizeDismissListener(this));

        builder.setView(contentView);
        builder.setTitle("Font Size");

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The size shown now, which onCreateDialog reads back when the dialog is recreated.
        outState.putInt("fontSize", ((SeekBar) getDialog().findViewById(R.id.seekBar)).getProgress() + 12);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (resultReceiver != null) {
            // Code 0 carries no bundle; receivers that act only on code 1 ignore it.
            resultReceiver.send(0, null);
        }
    }

    public void setResultReceiver(ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
    }
}
