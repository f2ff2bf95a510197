/*
 * Forwards the position of a tapped folder row to the presenter of the picker that built the
 * listener. The position indexes the folder list that picker showed.
 */
package com.welrirex.imagechoose.view.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * A folder picked in a picker's popup.
 */
class FolderItemClickListener implements AdapterView.OnItemClickListener {

    private ImageChooseFragment chooser;
    private PictureChooseFragment picker;

    FolderItemClickListener(ImageChooseFragment owner) {
        chooser = owner;
    }

    FolderItemClickListener(PictureChooseFragment owner) {
        picker = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each constructor sets only one owner, so a null chooser means the single-picture picker.
        if (chooser != null) {
            chooser.presenter.selectFolder(position);
        } else {
            picker.presenter.selectFolder(position);
        }
    }
}
