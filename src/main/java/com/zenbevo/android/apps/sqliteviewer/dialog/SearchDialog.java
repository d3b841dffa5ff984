/*
 * Builds the search dialog. It has a text field with history suggestions, a column spinner headed
 * by a "---" placeholder, and operator buttons taken from OperatorMap. With isPro set, the buttons
 * insert their text into the field; otherwise they are made unclickable and a pro message is shown
 * instead. OK hands the text to resultReceiver through SearchConfirmListener, and the spinner is
 * wired to ColumnSpinnerListener. All input is read from the arguments that newInstance sets.
 */
package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.zenbevo.android.apps.sqliteviewer.free.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class SearchDialog extends DialogFragment {
    /**
     * Shared by every instance, filled once when the class loads and only read afterwards.
     */
    private static final SparseArray<String> operatorLabels;

    static {
        operatorLabels = new OperatorMap();
    }

    /**
     * Read directly by SearchConfirmListener and set only through setResultReceiver.
     */
    ResultReceiver resultReceiver;

    public static SearchDialog newInstance(ArrayList<String> columnList, ArrayList<String> history,
                                           boolean isPro) {
        SearchDialog dialog = new SearchDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("columnList", columnList);
        args.putStringArrayList("history", history);
        args.putBoolean("isPro", isPro);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A copy, so the placeholder below goes neither into the arguments nor the caller's list.
        List<String> columnList = new ArrayList<>(args.getStringArrayList("columnList"));
        List<String> history = args.getStringArrayList("history");
        boolean isPro = args.getBoolean("isPro");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The builder's throwaway dialog only supplies an inflater; the same builder later makes
        // the returned dialog.
        LayoutInflater inflater = builder.create().getLayoutInflater();

        @SuppressWarnings("ConstantConditions")
        View contentView = inflater.inflate(R.layout.dialog_search, (ViewGroup)getView(), false);

        AutoCompleteTextView searchInput = (AutoCompleteTextView) contentView.findViewById(R.id.editText1);
        Spinner columnSpinner = (Spinner) contentView.findViewById(R.id.spinner1);

        // Position 0 becomes the "---" placeholder that ColumnSpinnerListener skips.
        columnList.add(0, "---");
        ArrayAdapter<String> spinnerAdapter;
        spinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, columnList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        columnSpinner.setAdapter(spinnerAdapter);
        // With no history in the arguments, the field gets no suggestion adapter.
        if (history != null) {
            ArrayAdapter<String> aa = new ArrayAdapter<>(getActivity(),
                    android.R.layout.select_dialog_item, history);
            searchInput.setAdapter(aa);
        }

        // Clicking the field opens the suggestion dropdown even before anything is typed.
        searchInput.setOnClickListener(new SearchFieldClickListener(this, searchInput));
        // Iterates the map in key order, giving each button its label and, in pro mode, an insert
        // listener bound to that button's text.
        for (int i = 0; i < operatorLabels.size(); i++) {
            Button button = (Button) contentView.findViewById(operatorLabels.keyAt(i));
            String text = operatorLabels.valueAt(i);
            // The label drops the trailing space, so "<= " shows as "<=", while the inserted text
            // keeps it.
            button.setText(text.trim());
            if (isPro) {
                button.setOnClickListener(new SearchInsertListener(this, searchInput, text));
            } else {
                // In free mode the buttons stay visible but ignore clicks.
                button.setClickable(false);
            }
        }
        View message = contentView.findViewById(R.id.message_for_pro);
        if (isPro) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            // The message is clickable only in free mode.
            message.setOnClickListener(new ProMessageClickListener(this));
        }

        columnSpinner.setOnItemSelectedListener(new ColumnSpinnerListener(this, columnSpinner, searchInput));

        builder.setTitle(R.string.menu_search);
        builder.setPositiveButton(android.R.string.ok, new SearchConfirmListener(this, searchInput));
        // The negative button has no listener, so it closes the dialog without sending anything.
        builder.setNegativeButton(android.R.string.no, null);
        builder.setView(contentView);

        return builder.create();
    }

    public void setResultReceiver(ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
    }
}
