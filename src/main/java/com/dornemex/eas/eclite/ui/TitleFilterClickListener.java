package com.dornemex.eas.eclite.ui;

import android.view.View;

/**
 * The title's "筛选" opens or closes the app filter.
 */
class TitleFilterClickListener implements View.OnClickListener {

    private final ChatMsgTodoActivity owner;

    TitleFilterClickListener(ChatMsgTodoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggleFilter();
    }
}
