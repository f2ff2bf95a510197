/*
 * Task that removes one downloaded-file record by id through the owner's fileDao in task().
 * result() is empty, so nothing on screen changes when the task ends, and the caller has to update
 * its list itself.
 */
package com.melvenix.android.ui.activity;

import com.melvenix.android.util.AsyncTaskResult;
import com.melvenix.android.util.AsyncTaskTask;

/**
 * Deletes the record of a downloaded file.
 */
class DeleteFileRecordTask extends AsyncTaskTask<Void, Integer, Void> {

    private final DownloadedAnnexActivity owner;
    private final String id;

    DeleteFileRecordTask(DownloadedAnnexActivity owner, String id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void task(Void[] params) {
        owner.fileDao.delete(id);
    }

    @Override
    public void result(AsyncTaskResult<Void> result) {
    }
}
