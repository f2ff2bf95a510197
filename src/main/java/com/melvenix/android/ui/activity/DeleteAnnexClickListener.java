/*
 * Click handler bound to one row's delete button. It keeps the row position it was built with and
 * asks the adapter to delete that row's file.
 */
package com.melvenix.android.ui.activity;

import android.view.View;

/**
 * Deletes the downloaded file of a row.
 */
class DeleteAnnexClickListener implements View.OnClickListener {

    private final DownloadedAnnexActivity.AnnexListAdapter adapter;
    private final int position;

    DeleteAnnexClickListener(DownloadedAnnexActivity.AnnexListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteFile(position);
    }
}
