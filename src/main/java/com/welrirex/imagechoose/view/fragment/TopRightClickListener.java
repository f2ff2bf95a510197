package com.welrirex.imagechoose.view.fragment;

import android.view.View;

/**
 * Send: the chosen images go back; a long press sends them as originals.
 */
class TopRightClickListener implements View.OnClickListener {

    final ImageChooseFragment owner;

    TopRightClickListener(ImageChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.presenter.send(false);
    }
}
