/*
 * Sends the fragment's picked contacts in one invite request and closes the screen once the server
 * accepts it.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.message.api.InvitePhoneRequest;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.domain.ContactItem;
import com.melvenix.android.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "邀请(n)" texts the picked contacts an invite to the team.
 */
class InviteSureClickListener implements View.OnClickListener {

    private final InviteFragment owner;

    InviteSureClickListener(InviteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Each picked contact becomes an object with "name" and "phone"; with no contacts picked,
        // the request carries an empty array.
        JSONArray phones = new JSONArray();
        try {
            for (ContactItem c : owner.selectedContacts) {
                phones.put(new JSONObject().put("name", c.getName()).put("phone", c.getPhone()));
            }
        } catch (JSONException e) {
            return;
        }
        // Kept final so the reply callback can show its toast on, and finish, this same activity.
        final Activity activity = owner.getActivity();
        InvitePhoneRequest request = new InvitePhoneRequest();
        request.phones = phones.toString();
        // The approve value comes from the extra the screen was started with, and is null when
        // that extra is absent.
        request.approve = activity.getIntent().getStringExtra("key_isinvitation_approve");
        HttpClient.send(activity, request, new EmptyResponse(), new Listener<EmptyResponse>() {
            @Override
            public void onDataReceived(EmptyResponse resp) {
                // Success shows "邀请已发送" (invite sent) and closes the screen; failure shows the
                // server's error and keeps the screen open so the user can retry.
                ToastUtils.showToast(activity, resp.isOk() ? "邀请已发送" : resp.error);
                if (resp.isOk()) {
                    activity.finish();
                }
            }
        });
    }
}
