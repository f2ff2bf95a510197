package com.melvenix.android.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * The one-key-done bar takes no taps while it slides out, and is gone after.
 */
class HideAnimationListener implements Animation.AnimationListener {

    private final TodoNoticeFragment owner;

    HideAnimationListener(TodoNoticeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.oneKeyDoneView.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.oneKeyDoneView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
