/*
 * Animation callback used with the chat's quick image handler: only the end is acted on, hiding
 * the quick image layout of the handler's activity, while start and repeat do nothing.
 */
package com.dornemex.eas.eclite.ui;

import android.view.View;
import android.view.animation.Animation;

import com.melvenix.client.R;

/**
 * Hides the quick photo once it slid out.
 */
class QuickImageHideListener implements Animation.AnimationListener {

    private final ChatActivity.QuickImageHandler handler;

    QuickImageHideListener(ChatActivity.QuickImageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding waits for the end, so the slide-out stays visible while it runs.
        handler.activity.findViewById(R.id.quick_image_layout).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
