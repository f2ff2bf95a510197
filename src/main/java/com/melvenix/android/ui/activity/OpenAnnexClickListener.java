/*
 * Forwards a tap to the adapter's openFile, using the row position fixed when the listener was
 * made.
 */
package com.melvenix.android.ui.activity;

import android.view.View;

/**
 * Opens the downloaded file of a row.
 */
class OpenAnnexClickListener implements View.OnClickListener {

    private final DownloadedAnnexActivity.AnnexListAdapter adapter;
    private final int position;

    OpenAnnexClickListener(DownloadedAnnexActivity.AnnexListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.openFile(position);
    }
}
