/*
 * Shows a white count, or an empty dot, on the badge drawable. The first time it is shown it adds
 * itself to the target's parent, pinned to the top left or top right.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * A small red mark (dot or count) on a view's corner, placed in the view's parent.
 */
public class BadgeView extends TextView {

    private final View target;
    /**
     * Top right unless setBadgePosition chooses 1; any other value also gives top right.
     */
    private int position = 2;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setBackgroundResource(R.drawable.badge_dot);
        setTextColor(0xFFFFFFFF);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    /**
     * 1 top left, 2 top right.
     */
    public void setBadgePosition(int position) {
        this.position = position;
    }

    public void setSize(int width, int height) {
        setMinWidth(width);
        setMinHeight(height);
    }

    /**
     * Shows the badge; count above 0 is written on it.
     */
    public void showBadge(boolean show, int count) {
        // Added only once, and only if the target has a ViewGroup parent. The gravity is read when
        // the badge is added, so the position must be set before the first show, and it places the
        // badge only in a FrameLayout parent.
        if (getParent() == null && target != null && target.getParent() instanceof ViewGroup) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | (position == 1 ? Gravity.LEFT : Gravity.RIGHT));
            ((ViewGroup) target.getParent()).addView(this, lp);
        }
        // A count of zero or less leaves the text empty, which gives a plain dot.
        setText(count > 0 ? String.valueOf(count) : "");
        setVisibility(show ? VISIBLE : GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
