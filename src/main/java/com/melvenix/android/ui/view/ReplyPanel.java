package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The panel of replies to a message, folded or expanded, for one group.
 */
public class ReplyPanel extends LinearLayout {

    private String groupId;
    private boolean expanded;

    public ReplyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setExpand(boolean expand) {
        expanded = expand;
    }
}
