package com.dornemex.eas.eclite.ui;

import android.view.View;

/**
 * A tap beside the app filter closes it.
 */
class FilterBackgroundClickListener implements View.OnClickListener {

    private final ChatMsgTodoActivity owner;

    FilterBackgroundClickListener(ChatMsgTodoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.hideFilter();
    }
}
