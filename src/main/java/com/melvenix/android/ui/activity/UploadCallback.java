/*
 * Handles the result of a photo upload started from the remark dialog. On success it updates the
 * dialog's attachments and views; on failure it shows the error taken from the exception in
 * data[1].
 */
package com.melvenix.android.ui.activity;

import com.melvenix.android.domain.Attachment;
import com.melvenix.android.network.AbsException;
import com.melvenix.android.network.FileCallback;
import com.melvenix.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The field check-in's photos once uploaded join its attachments.
 */
class UploadCallback extends FileCallback {

    private final MobileSignAddRemarkDialog owner;
    private final ArrayList<Attachment> selection;

    UploadCallback(MobileSignAddRemarkDialog owner, List<Attachment> files, ArrayList<Attachment> selection) {
        super(files);
        this.owner = owner;
        this.selection = selection;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object... data) {
        // The uploaded attachments arrive as a list in data[2]. They are added to the dialog's
        // attachments, then the photo grid and the size hint are redrawn.
        owner.mAttachments.addAll((List<Attachment>) data[2]);
        owner.photoPicker.notifyDataSetChanged();
        owner.updateSizeHint();
    }

    @Override
    public void onFailure(Object... data) {
        ToastUtils.showToast(owner, ((AbsException) data[1]).error);
    }
}
