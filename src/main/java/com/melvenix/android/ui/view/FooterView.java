package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The footer of a paged list: idle, loading the next page, or at the end.
 */
public class FooterView {

    public enum FooterState {
        Idle, Loading, TheEnd
    }

    private final TextView view;
    private FooterState state = FooterState.Idle;

    public FooterView(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
    }

    public View getView() {
        return view;
    }

    public FooterState getState() {
        return state;
    }

    public void setState(FooterState state) {
        this.state = state;
        view.setText(state == FooterState.Loading ? "正在加载..." : state == FooterState.TheEnd ? "没有更多了" : "");
    }

    public void setTextColor(int color) {
        view.setTextColor(color);
    }
}
