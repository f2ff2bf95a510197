package com.melvenix.android.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a downloaded file shows its open/delete panel, or hides it when it is shown.
 */
class AnnexItemClickListener implements AdapterView.OnItemClickListener {

    private final DownloadedAnnexActivity owner;

    AnnexItemClickListener(DownloadedAnnexActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.currentPosition = owner.currentPosition == position ? -1 : position;
        owner.annexAdapter.notifyDataSetChanged();
    }
}
