/*
 * Reply to a birthday change: on success it updates the stored current user and the birthday row,
 * otherwise it shows the error.
 */
package com.melvenix.android.ui.userdetail;

import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.ToastUtils;

/**
 * The birthday is saved: the user and the row show it.
 */
class BirthdayUpdateCallback implements Listener<EmptyResponse> {

    private final SetProfileActivity owner;
    private final String birthday;

    BirthdayUpdateCallback(SetProfileActivity owner, String birthday) {
        this.owner = owner;
        this.birthday = birthday;
    }

    @Override
    public void onDataReceived(EmptyResponse resp) {
        if (resp.isOk()) {
            // The local user changes only after the server accepts, and put stores the changed
            // user back.
            CurrentUser.get().birthday = birthday;
            CurrentUser.put(CurrentUser.get());
            owner.birthdayItem.getSingleHolder().setContentText(birthday);
        } else {
            ToastUtils.showToast(owner, resp.error);
        }
    }
}
