package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.ToastUtils;

/**
 * The reset mail went out: the "mail sent" page shows its address (or, there, says it was sent
 * again); its "log in" comes back as request 2 with the address.
 */
class EmailSentCallback implements Listener<EmptyResponse> {

    private final Activity activity;
    private final String email;

    EmailSentCallback(Activity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public void onDataReceived(EmptyResponse resp) {
        if (!resp.isOk()) {
            ToastUtils.showToast(activity, resp.error);
        } else if (activity instanceof LoginEmailSentActivity) {
            ToastUtils.showToast(activity, "邮件已重新发送");
        } else {
            activity.startActivityForResult(new Intent(activity, LoginEmailSentActivity.class).putExtra("login_sent_email", email), 2);
        }
    }
}
