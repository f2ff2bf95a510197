/*
 * Keeps a private copy of pending messages and one floating TextView, which the constructor adds,
 * hidden, at the bottom centre of the activity's content frame. Callers load the list with
 * setMessages and then show a chosen message with its click listener. reset hides the bubble and
 * forgets the shown message, while release also empties the list. The list only feeds the count
 * shown after the text.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.MsgItem;

import java.util.ArrayList;
import java.util.List;

/**
 * "New message" bubble at the bottom of the chat while the list is scrolled up.
 */
public class MsgTipBubble {

    private final TextView view;
    private final List<MsgItem> messages = new ArrayList<MsgItem>();
    private MsgItem current;

    public MsgTipBubble(Activity activity) {
        view = new TextView(activity);
        view.setPadding(24, 12, 24, 12);
        view.setBackgroundColor(0xCC3A7BD5);
        view.setTextColor(0xFFFFFFFF);
        view.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, lp);
    }

    public MsgItem getCurrentMsg() {
        return current;
    }

    /**
     * Copies the entries into the bubble's own list, so later changes to the caller's list do not
     * alter the count; a null list makes addAll throw.
     */
    public void setMessages(List<MsgItem> list) {
        messages.clear();
        messages.addAll(list);
    }

    public void reset() {
        current = null;
        view.setVisibility(View.GONE);
    }

    public void show(MsgItem msg, View.OnClickListener listener) {
        current = msg;
        // The count suffix appears only while two or more messages are held. With three held, a
        // message with nickname "x" and content "hi" reads "x: hi (3)"; with one held it reads "x:
        // hi".
        view.setText(msg.nickname + ": " + msg.content + (messages.size() > 1 ? " (" + messages.size() + ")" : ""));
        view.setOnClickListener(listener);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Static and null-tolerant, so callers can pass a field that may never have been set. The view
     * stays attached to the content frame and is only hidden.
     */
    public static void release(MsgTipBubble bubble) {
        if (bubble != null) {
            bubble.reset();
            bubble.messages.clear();
        }
    }
}
