/*
 * Shows a copy of the given messages as plain text rows. On a tap it notifies the listener, sets
 * RESULT_OK with the message's id on the activity, and finishes the activity. From the
 * constructor, only the activity and the listener are kept.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.MsgItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat's images or files; a tap returns the message's id ("extra_messageid") to the chat.
 */
public class ChatSearchAdapter extends BaseAdapter {

    private final Activity activity;
    private final Listener listener;
    /**
     * A list owned by the adapter: setItems replaces its contents, so later changes to the
     * caller's list do not show up here.
     */
    private final List<MsgItem> items = new ArrayList<MsgItem>();

    public interface Listener {
        void onAfterBack(String itemId);
    }

    public static class ViewHolder {
        public TextView contentView;
    }

    public ChatSearchAdapter(Activity activity, String publicId, String groupId, String userId, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setItems(List<MsgItem> list) {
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
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built for every row; convertView is not reused.
        ViewHolder holder = new ViewHolder();
        holder.contentView = new TextView(activity);
        final MsgItem item = items.get(position);
        // Padding values are in pixels.
        holder.contentView.setPadding(24, 16, 24, 16);
        holder.contentView.setTag(item.msgId);
        // Row text is the sender, a full-width colon and the content, with the send time on a
        // second line.
        holder.contentView.setText(item.nickname + "：" + item.content + "\n" + item.sendTime);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first; then the result is set and the activity finishes.
                listener.onAfterBack(item.msgId);
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("extra_messageid", item.msgId));
                activity.finish();
            }
        });
        return holder.contentView;
    }
}
