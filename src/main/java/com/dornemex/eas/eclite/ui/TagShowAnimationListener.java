package com.dornemex.eas.eclite.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once the tag bar slid in, the normal bottom bar gives way.
 */
class TagShowAnimationListener implements Animation.AnimationListener {

    private final ChatActivity owner;

    TagShowAnimationListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.msgMoreBottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
