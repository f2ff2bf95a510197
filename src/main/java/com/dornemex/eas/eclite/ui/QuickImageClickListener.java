/*
 * Click handler that hides the quick-image bar and sends the image whose path is the clicked
 * view's tag, passing false to sendImageFile.
 */
package com.dornemex.eas.eclite.ui;

import android.view.View;

import com.melvenix.client.R;

/**
 * Sends the recent photo offered above the input.
 */
class QuickImageClickListener implements View.OnClickListener {

    private final ChatActivity owner;

    QuickImageClickListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.findViewById(R.id.quick_image_layout).setVisibility(View.GONE);
        // The tag must be a String path set on the view; any other type fails the cast.
        owner.sendImageFile((String) v.getTag(), false);
    }
}
