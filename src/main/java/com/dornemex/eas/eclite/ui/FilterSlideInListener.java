/*
 * Marks the to-do screen's app filter as open only once its slide-in animation has ended, not when
 * it starts.
 */
package com.dornemex.eas.eclite.ui;

import android.view.animation.Animation;

/**
 * The app filter counts as open once it has slid in.
 */
class FilterSlideInListener implements Animation.AnimationListener {

    private final ChatMsgTodoActivity owner;

    FilterSlideInListener(ChatMsgTodoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Until this runs, filterActive stays false while the filter is still moving in.
        owner.filterActive = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
