package com.galvonex.ui.activity;

import android.view.View;

/**
 * Back in the title bar leaves the page.
 */
class RecommendBackClickListener implements View.OnClickListener {

    private final ExtraFriendRecommendActivity owner;

    RecommendBackClickListener(ExtraFriendRecommendActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
