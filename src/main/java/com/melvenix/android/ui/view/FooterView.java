/*
 * Wraps a centred TextView, 48dp high, whose text and visibility follow a four-value state: Idle
 * hides it, and the other three show a fixed message.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The footer of a list that loads from the server: says whether it is loading, has reached the
 * end, or failed.
 */
public class FooterView {

    public enum FooterState {
        Idle, Loading, TheEnd, Error
    }

    private final TextView view;
    private FooterState state;

    public FooterView(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(context.getResources().getColor(R.color.text_gray));
        // AbsListView params suit adding the view to a list as a footer; the 48 is converted from
        // dp to pixels with the screen density, for example 144 px at density 3.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density)));
        setState(FooterState.Idle);
    }

    public View getView() {
        return view;
    }

    public void setState(FooterState state) {
        this.state = state;
        // Idle is GONE and has no text, and the footer starts out Idle.
        view.setVisibility(state == FooterState.Idle ? View.GONE : View.VISIBLE);
        view.setText(state == FooterState.Loading ? "正在加载..." : state == FooterState.TheEnd ? "没有更多了"
                : state == FooterState.Error ? "加载失败" : "");
    }

    public FooterState getState() {
        return state;
    }

    public void setTextColor(int color) {
        view.setTextColor(color);
    }
}
