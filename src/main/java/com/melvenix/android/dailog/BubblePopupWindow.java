/*
 * Shows a list of entries in a popup under an anchor view. The entries come from resources with
 * optional icons, or from plain texts. Both setters build a parallel PopMenuItem list that shares
 * positions with the texts, so a tap hands back the matching item and its position. setMargins
 * must run before show for its offsets to apply.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.ui.baseview.impl.PopMenuItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A menu that pops up under a button: one row per entry, in the order given.
 */
public class BubblePopupWindow extends PopupWindow {

    /** Hears the entry tapped, with its row. */
    public interface OnItemClickListener {

        void onItemClick(PopMenuItem menuItem, int adapterPos);
    }

    private final ListView list;
    private int marginTop;
    private int marginRight;

    public BubblePopupWindow(Context context) {
        super(context);
        list = new ListView(context);
        setContentView(list);
        // 160 dp turned into pixels with the screen density.
        setWidth((int) (160 * context.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setBgResource(int resId) {
        list.setBackgroundResource(resId);
    }

    /** Offsets from the button: down by top, in from the right. */
    public void setMargins(int top, int right, int bottom) {
        // Only top and right are kept; show uses them as the drop-down offsets.
        marginTop = top;
        marginRight = right;
    }

    /** The entries: text resource to icon resource (null for none). */
    public void setMenuItems(Context context, LinkedHashMap<Integer, Integer> items, final OnItemClickListener listener) {
        final List<PopMenuItem> menu = new ArrayList<PopMenuItem>();
        List<String> texts = new ArrayList<String>();
        for (Map.Entry<Integer, Integer> item : items.entrySet()) {
            // A null icon becomes 0, which draws no icon in the row.
            menu.add(new PopMenuItem(item.getKey(), item.getValue() == null ? 0 : item.getValue()));
            // Texts are resolved here, in the map's insertion order, which is also the order of
            // the menu list.
            texts.add(context.getString(item.getKey()));
        }
        setMenu(context, menu, texts, listener);
    }

    /** Entries given as texts (a web page's), without resources or icons. */
    public void setMenuTexts(Context context, List<String> texts, OnItemClickListener listener) {
        List<PopMenuItem> menu = new ArrayList<PopMenuItem>();
        for (String text : texts) {
            // Placeholder items with no text or icon resource; the listener must tell entries
            // apart by position.
            menu.add(new PopMenuItem(0, 0));
        }
        setMenu(context, menu, texts, listener);
    }

    private void setMenu(Context context, final List<PopMenuItem> menu, List<String> texts, final OnItemClickListener listener) {
        // A new adapter each call replaces any earlier entries.
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // Puts the item's icon left of the text; iconResId 0 clears it on recycled rows.
                row.setCompoundDrawablesWithIntrinsicBounds(menu.get(position).iconResId, 0, 0, 0);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works because menu and texts have the same order and size.
                listener.onItemClick(menu.get(position), position);
            }
        });
    }

    public void show(View anchor) {
        // A negative x moves the popup left by marginRight; marginTop moves it down.
        showAsDropDown(anchor, -marginRight, marginTop);
    }
}
