/*
 * Turns the profile reply's data object into a UserInfo with Gson and hands it to the profile
 * screen to store; failures are ignored.
 */
package com.melvenix.android.ui.userdetail;

import com.melvenix.android.domain.UserInfo;
import com.melvenix.android.network.ReqCallBack;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.network.AbsException;
import com.google.gson.Gson;

/**
 * My public profile: its counts and department and title are kept.
 */
class UserProfileLoadCallback extends ReqCallBack<org.json.JSONObject> {

    private final SetProfileActivity owner;

    UserProfileLoadCallback(SetProfileActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(org.json.JSONObject reply) {
        // A missing data object becomes the string "null", which Gson parses to null, so
        // saveUserCounts can receive null.
        owner.saveUserCounts(new Gson().fromJson(String.valueOf(reply.optJSONObject("data")), UserInfo.class));
    }

    @Override
    public void onFailure(RequestParams request, AbsException exception) {
    }
}
