/*
 * End step of hiding the to-do screen's app filter: when its fade animation finishes, both the
 * filter and its animated background are removed from the layout.
 */
package com.dornemex.eas.eclite.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once faded, the app filter is gone.
 */
class FilterFadeOutListener implements Animation.AnimationListener {

    private final ChatMsgTodoActivity owner;

    FilterFadeOutListener(ChatMsgTodoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the hidden filter no longer takes up space or receives
        // taps.
        owner.filterView.setVisibility(View.GONE);
        owner.filterAnimationView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
