/*
 * Shows a list of strings and reports the chosen index to a SelectionListener, together with the
 * request code and the list. With no selectedItem it is a plain item list. With one it becomes a
 * single-choice list whose rows SelectionViewBinder binds and whose selected row is checked in
 * onResume. The listener is taken in onAttach from the target fragment or the host context and
 * dropped in onDetach. onCreate reads the arguments and dismisses at once when the list is
 * missing, and a cancel calls onCancelled with the request code.
 */
package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectionDialog extends DialogFragment {
    /**
     * These four are package-visible because SelectionItemListener reads requestCode, selections
     * and listener on every tap.
     */
    int requestCode;
    List<String> selections;
    SelectionListener listener;
    ListView listView;

    private String title;
    /**
     * Null selects the plain list; an index selects single-choice mode with that row checked.
     */
    private Integer selectedItem;

    /**
     * One instance serves both list modes.
     */
    private final DialogInterface.OnClickListener itemClickListener = new SelectionItemListener(this);

    public static SelectionDialog newInstance(int requestCode, String title,
                                              ArrayList<String> selections, Integer selectedItem) {
        SelectionDialog dialog = new SelectionDialog();
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        args.putString("title", title);
        args.putStringArrayList("selectionList", selections);
        // A null selection is stored by leaving the key out; onCreate tests containsKey to tell
        // null from an index.
        if (selectedItem != null) {
            args.putInt("selectedItem", selectedItem);
        }
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            requestCode = args.getInt("requestCode");
            title = args.getString("title");
            selections = args.getStringArrayList("selectionList");
            if (args.containsKey("selectedItem")) {
                selectedItem = getArguments().getInt("selectedItem");
            } else {
                selectedItem = null;
            }
        }

        if (selections == null) {
            // dismissAllowingStateLoss does not throw if the state has already been saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // listView is set only in onCreateDialog() when selectedItem is non-null, so the check mark applies
        // only in single-choice mode.
        if ((listView != null) && (selectedItem != null)) {
            // For example, selectedItem 2 checks the third row.
            listView.setItemChecked(selectedItem, true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);

        AlertDialog alertDialog;
        if (selectedItem == null) {
            builder.setItems(selections.toArray(new String[selections.size()]), itemClickListener);
            alertDialog = builder.create();
        } else {
            // Each row is a one-entry map, so SimpleAdapter can bind the "item" value to text1 of
            // the single-choice layout.
            List<Map<String, ?>> data = new ArrayList<>();
            for (String selection : selections) {
                Map<String, String> item = new HashMap<>();
                item.put("item", selection);
                data.add(item);
            }

            SimpleAdapter adapter = new SimpleAdapter(getActivity(),
                    data,
                    android.R.layout.simple_list_item_single_choice,
                    new String[]{"item"},
                    new int[]{android.R.id.text1}
            );
            adapter.setViewBinder(new SelectionViewBinder(this));

            // In both modes AlertDialog dismisses itself after passing a tap to itemClickListener.
            builder.setAdapter(adapter, itemClickListener);
            alertDialog = builder.create();
            // listView is kept so that onResume() can check the selected index later.
            listView = alertDialog.getListView();
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        return alertDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only an attached listener is told, and it is told before super.onCancel runs.
        if(listener != null){
            listener.onCancelled(requestCode);
        }
        super.onCancel(dialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A non-null getTargetFragment() takes precedence over the context as the listener. Whichever is used must
        // implement SelectionListener, or a ClassCastException is thrown.
        Fragment target = getTargetFragment();

        if (target != null) {
            try {
                listener = (SelectionListener) target;
            } catch (ClassCastException e) {
                throw new ClassCastException(target + " must implement OnSelectionDialogInteractionListener");
            }
        } else {
            try {
                listener = (SelectionListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException("target fragment must be set or " + context + " must implement OnSelectionDialogInteractionListener");
            }
        }
    }

    public interface SelectionListener {
        /**
         * selections is the list the dialog showed, so item indexes into it.
         */
        void onItemChosen(int requestCode, List<String> selections, int item);

        void onCancelled(int requestCode);
    }
}
