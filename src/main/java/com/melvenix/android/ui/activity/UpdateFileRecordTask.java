/*
 * Background task that writes a local path into the owner's downloaded-file DAO for the given
 * record id. Its result callback is empty, so the caller gets no signal when the write finishes.
 */
package com.melvenix.android.ui.activity;

import com.melvenix.android.util.AsyncTaskResult;
import com.melvenix.android.util.AsyncTaskTask;

/**
 * Stores the local path of a downloaded file.
 */
class UpdateFileRecordTask extends AsyncTaskTask<Void, Integer, Void> {

    private final DownloadedAnnexActivity owner;
    private final String id;
    private final String path;

    UpdateFileRecordTask(DownloadedAnnexActivity owner, String id, String path) {
        this.owner = owner;
        this.id = id;
        this.path = path;
    }

    @Override
    public void task(Void[] params) {
        owner.downloadedFileDao.updateLocalPath(id, path);
    }

    @Override
    public void result(AsyncTaskResult<Void> result) {
    }
}
