/*
 * Handles the server's answer to a part-time job submit: a failure shows the server's error and
 * leaves the screen open, while a success returns the built job request as the screen's result and
 * closes it.
 */
package com.melvenix.android.ui.userdetail;

import android.content.Intent;

import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.ToastUtils;

/**
 * A saved part-time job goes back to the colleague's edit screen.
 */
class SubmitCallback implements Listener<EmptyResponse> {

    private final AddColleaguePartTimeJobActivity owner;

    SubmitCallback(AddColleaguePartTimeJobActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(EmptyResponse resp) {
        if (!resp.isOk()) {
            ToastUtils.showToast(owner, resp.error);
            return;
        }
        // The extra key must match the one PartTimeJobPresenter.onActivityResult reads.
        owner.setResult(AddColleaguePartTimeJobActivity.RESULT_OK,
                new Intent().putExtra("select_parttimejob_result", owner.buildJobRequest()));
        owner.finish();
    }
}
