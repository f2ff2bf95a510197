/*
 * Lists search hits as TextViews and binds a click handler to each row. The handler converts the
 * hit to a JSONObject through Gson and passes it to the listener, then closes the host activity
 * with the message id as its result. items is the adapter's own copy, replaced whole by setItems.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvenix.android.domain.SearchItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword hits in a chat; a tap returns the message's id ("extra_messageid") to the chat.
 */
public class ConversationSearchAdapter extends BaseAdapter {

    private final Activity activity;
    private final Listener listener;
    private final List<SearchItem> items = new ArrayList<SearchItem>();

    public interface Listener {
        void viewMsgFromLocal(JSONObject msgItemObject);
    }

    public ConversationSearchAdapter(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setItems(List<SearchItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        final SearchItem item = items.get(position);
        view.setPadding(24, 16, 24, 16);
        // Row text is the nickname, a full-width colon, the content, then the send time on a
        // second line.
        view.setText(item.nickname + "：" + item.content + "\n" + item.sendTime);
        // The handler is replaced on every bind, so a recycled row acts on the item it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    listener.viewMsgFromLocal(new JSONObject(new Gson().toJson(item)));
                } catch (Exception e) {
                    return;
                }
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("extra_messageid", item.msgId));
                activity.finish();
            }
        });
        return view;
    }
}
