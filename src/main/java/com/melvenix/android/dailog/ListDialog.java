/*
 * Shows a bottom-styled dialog with a list of texts. showItems sets the listener, fills the list
 * and shows the dialog; a tap closes it and reports the position. Because the tap handler calls
 * the listener from showItems, the dialog should only be shown through showItems.
 */
package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices from the bottom of the screen; a choice closes it and is passed on by its
 * position.
 */
public class ListDialog extends Dialog {

    private final ListView listView;
    private SelectActionListener listener;

    public ListDialog(Context context) {
        super(context, R.style.BottomDialog);
        listView = new ListView(context);
        listView.setBackgroundResource(R.color.dialog_bg);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes first, so the callback may open another dialog without this one staying
                // on screen.
                dismiss();
                listener.onSelectedAction(position);
            }
        });
    }

    /**
     * Items are texts, or string resources given by id.
     */
    public void showItems(List<?> items, SelectActionListener listener) {
        this.listener = listener;
        List<String> texts = new ArrayList<String>();
        for (Object item : items) {
            // An Integer is read as a string resource id; anything else goes through
            // String.valueOf, so null becomes "null".
            texts.add(item instanceof Integer ? getContext().getString((Integer) item) : String.valueOf(item));
        }
        // Each call replaces the list with a new adapter, so earlier items never remain.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_dialog_list, texts));
        // Calls the base show directly, after the items and listener are in place.
        super.show();
    }

    public interface SelectActionListener {

        void onSelectedAction(int tag);
    }
}
