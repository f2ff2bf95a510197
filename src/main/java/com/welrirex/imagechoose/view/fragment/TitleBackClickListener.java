package com.welrirex.imagechoose.view.fragment;

import android.view.View;

/**
 * Back on the single-picture picker leaves it without a choice.
 */
class TitleBackClickListener implements View.OnClickListener {

    private final PictureChooseFragment owner;

    TitleBackClickListener(PictureChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getActivity().finish();
    }
}
