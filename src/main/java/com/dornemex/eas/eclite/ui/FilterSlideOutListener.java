/*
 * Middle step of hiding the app filter: when the slide-out ends, the filter is marked closed and
 * the background fade is started.
 */
package com.dornemex.eas.eclite.ui;

import android.view.animation.Animation;

/**
 * Once the app filter has slid out, its background fades.
 */
class FilterSlideOutListener implements Animation.AnimationListener {

    private final ChatMsgTodoActivity owner;

    FilterSlideOutListener(ChatMsgTodoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The closed flag is set before the fade, so the filter counts as closed during the whole
        // fade.
        owner.filterActive = false;
        owner.fadeOutFilter();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
