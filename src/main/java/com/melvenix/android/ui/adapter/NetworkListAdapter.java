/*
 * Draws each network in the platform's two-line row, with the name on top and a status line below.
 * data is a reference to the caller's list, swapped by setData, and a null list counts as empty.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.NetworkInfo;

import java.util.List;

/**
 * Rows of the user's networks: the name, and under it whether it is under review or how many
 * messages are unread.
 */
public class NetworkListAdapter extends BaseAdapter {

    private final Context context;
    private List<NetworkInfo> data;

    public NetworkListAdapter(Context context, List<NetworkInfo> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Swaps the reference without notifying, so the caller must refresh the list afterwards.
     */
    public void setData(List<NetworkInfo> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // For the status line, any isALLowInto other than "1", null included, shows the
        // under-review text. Otherwise a positive message_count shows the number followed by the
        // unread text, so 4 gives "4" then that text; zero leaves the line blank.
        NetworkInfo info = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(!"1".equals(info.isALLowInto) ? "审核中"
                : info.message_count > 0 ? info.message_count + "条未读" : "");
        return convertView;
    }
}
