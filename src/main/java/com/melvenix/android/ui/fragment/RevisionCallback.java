/*
 * Loads the signature image from the reply's url, after converting it with
 * UrlUtils.convertPhotoUrl, into the fragment's R.id.image view with Glide; on failure it shows a
 * toast instead.
 */
package com.melvenix.android.ui.fragment;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

/**
 * Shows the signature kept for the record, or says why there is none.
 */
class RevisionCallback extends Response.Listener<String> {

    private final SignFragment owner;

    RevisionCallback(SignFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onSuccess(String url) {
        // The loading dialog closes in both outcomes.
        LoadingDialogHelper.getInstance().dismiss();
        // If the fragment has no view, the image load is skipped.
        if (owner.getView() != null) {
            Glide.with(owner.getActivity()).load(UrlUtils.convertPhotoUrl(url))
                    .into((ImageView) owner.getView().findViewById(R.id.image));
        }
    }

    @Override
    protected void onFail(NetworkException e) {
        LoadingDialogHelper.getInstance().dismiss();
        // The toast shows the exception's message.
        ToastUtils.showToast(owner.getActivity(), e.getMessage());
    }
}
