/*
 * Back button on a file page; closes it.
 */
package com.dornemex.eas.eclite.ui;

import android.view.View;

/**
 * Back on a file page.
 */
class FileShareBackListener implements View.OnClickListener {

    private final FileShareActivity owner;

    FileShareBackListener(FileShareActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
