package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The footer of a paged list: loading, idle (more to come), or the end.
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
        view.setPadding(0, 24, 0, 24);
    }

    public View getView() {
        return view;
    }

    public FooterState getState() {
        return state;
    }

    public void setState(FooterState state) {
        this.state = state;
        view.setText(state == FooterState.Loading ? "加载中…" : state == FooterState.TheEnd ? "没有更多了" : "");
    }
}
