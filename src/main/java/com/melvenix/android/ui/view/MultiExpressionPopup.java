/*
 * Drives a GridLayout already present in the activity's layout rather than a real popup window.
 * The constructor empties the grid, fills it with one TextView per menu entry in the map's
 * insertion order and leaves it hidden. Each entry's click reports its map key to the item
 * listener. show and hide switch the grid's visibility, and hide also fires the dismiss listener;
 * recycle empties the grid again.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat's plus panel: a grid of entries (icon and label, keyed by the label's string id) shown
 * in the screen's bottom area.
 */
public class MultiExpressionPopup {

    private final GridLayout grid;
    private final View anchor;
    private OnMenuItemClickListener itemClickListener;
    private PopupWindow.OnDismissListener dismissListener;
    private OnSendListener sendListener;
    private View.OnClickListener deleteListener;
    private boolean traceless;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int key);
    }

    public interface OnSendListener {
        void onSend(String text);
    }

    public MultiExpressionPopup(Activity activity, EditText input, View anchor,
                                LinkedHashMap<Integer, Pair<Integer, String>> menu, boolean traceless) {
        this.anchor = anchor;
        this.traceless = traceless;
        grid = (GridLayout) activity.findViewById(com.melvenix.client.R.id.chat_plus_panel);
        grid.removeAllViews();
        for (Map.Entry<Integer, Pair<Integer, String>> entry : menu.entrySet()) {
            // Copied into a final local so each item's anonymous listener reports its own key
            // rather than the loop's last one.
            final int key = entry.getKey();
            TextView item = new TextView(activity);
            item.setText(entry.getValue().second);
            // The pair's first value is the drawable shown above the label, and its second is the
            // label text.
            item.setCompoundDrawablesWithIntrinsicBounds(0, entry.getValue().first, 0, 0);
            item.setPadding(16, 16, 16, 16);
            item.setTag(key);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so the listener may be set after
                    // construction; clicks before that do nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onMenuItemClick(key);
                    }
                }
            });
            grid.addView(item);
        }
        grid.setVisibility(View.GONE);
    }

    public void setTracelessMode(boolean traceless) {
        this.traceless = traceless;
    }

    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setOnSendListener(OnSendListener listener) {
        sendListener = listener;
    }

    public void setOnDeleteListener(View.OnClickListener listener) {
        deleteListener = listener;
    }

    public boolean isShowing() {
        return grid.getVisibility() == View.VISIBLE;
    }

    public void show() {
        grid.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Only a visible panel is hidden and reported, so repeated hide calls fire the dismiss
        // listener once; show fires nothing.
        if (isShowing()) {
            grid.setVisibility(View.GONE);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    public void recycle() {
        // Leaves the grid empty. A later show makes an empty panel visible, since only the
        // constructor adds items.
        grid.removeAllViews();
    }
}
