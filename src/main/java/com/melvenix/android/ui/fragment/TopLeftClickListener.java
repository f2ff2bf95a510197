/*
 * Finishes the signing screen's activity when the title bar's left button is tapped, without
 * setting any result.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

/**
 * Closes the signing page without a signature.
 */
class TopLeftClickListener implements View.OnClickListener {

    private final SignFragment owner;

    TopLeftClickListener(SignFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getActivity().finish();
    }
}
