package com.welrirex.imagechoose.view.fragment;

import android.view.View;

/**
 * A long press on send sends the chosen images as originals.
 */
class TopRightLongClickListener implements View.OnLongClickListener {

    private final ImageChooseFragment owner;

    TopRightLongClickListener(ImageChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.presenter.send(true);
        return true;
    }
}
