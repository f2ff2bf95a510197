/*
 * Enables the to-do screen's one-key-done view once its show animation has ended.
 */
package com.melvenix.android.ui.fragment;

import android.view.animation.Animation;

/**
 * The one-key-done bar takes taps once it has slid in.
 */
class ShowAnimationListener implements Animation.AnimationListener {

    private final TodoNoticeFragment owner;

    ShowAnimationListener(TodoNoticeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Enabling only at the end keeps taps out while the bar is still sliding in. The start and
        // repeat events need no action.
        owner.oneKeyDoneView.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
