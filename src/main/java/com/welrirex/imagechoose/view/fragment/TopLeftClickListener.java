package com.welrirex.imagechoose.view.fragment;

import android.view.View;

/**
 * Back on the multi-image picker leaves it without a choice.
 */
class TopLeftClickListener implements View.OnClickListener {

    private final ImageChooseFragment owner;

    TopLeftClickListener(ImageChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getActivity().finish();
    }
}
