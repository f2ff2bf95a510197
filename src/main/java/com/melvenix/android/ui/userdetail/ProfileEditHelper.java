/*
 * Shows and changes the user's name on the profile page. editUserName opens an input dialog
 * prefilled with the current name; saveName refuses an empty value, otherwise sends it, and on
 * success writes it into the current user, the stored login name setting and the header text.
 */
package com.melvenix.android.ui.userdetail;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.api.UpdateUserNameRequest;
import com.dornemex.eas.eclite.message.api.UpdateUserNameResponse;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.data.prefs.AppSettings;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.domain.UserInfo;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

/**
 * My name and photo on the profile page: shown, and changed (the name on the server).
 */
class ProfileEditHelper {

    private final SetProfileActivity owner;
    private UserInfo user;

    ProfileEditHelper(SetProfileActivity owner) {
        this.owner = owner;
    }

    void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * Reads the name from the current user each time, so it shows whatever was stored last.
     */
    void refreshUserInfo() {
        ((TextView) owner.findViewById(R.id.tv_profile_name)).setText(CurrentUser.get().name);
    }

    void changeAvatar() {
        owner.avatarHelper.pick();
    }

    void editUserName() {
        DialogUtils.showInputDialog(owner, "修改姓名", "", CurrentUser.get().name, "取消", null, "确定",
                new DialogUtils.OnDialogOk() {
                    @Override
                    public void onClick(Dialog dialog, String value) {
                        // Dismisses before saving, so the dialog closes even when the name is
                        // refused.
                        dialog.dismiss();
                        // Null becomes empty and spaces are trimmed: "  Ann " is sent as "Ann",
                        // and "   " is refused.
                        saveName(value == null ? "" : value.trim());
                    }
                }, true);
    }

    private void saveName(final String name) {
        if (name.isEmpty()) {
            ToastUtils.showToast(owner, "请输入姓名");
            return;
        }
        UpdateUserNameRequest request = new UpdateUserNameRequest();
        request.appId = "10201";
        request.token = NetworkInfoHelper.getToken();
        request.tokenSecret = NetworkInfoHelper.getTokenSecret();
        request.userName = name;
        request.eid = CurrentUser.get().open_eid;
        HttpClient.send(owner, request, new UpdateUserNameResponse(), new Listener<UpdateUserNameResponse>() {
            @Override
            public void onDataReceived(UpdateUserNameResponse resp) {
                if (resp.isOk()) {
                    // Changed only after the server accepts: the user object, its stored copy,
                    // then the login name setting.
                    CurrentUser.get().name = name;
                    CurrentUser.put(CurrentUser.get());
                    AppSettings.getInstance().putString("login_user_name", name);
                    refreshUserInfo();
                } else {
                    ToastUtils.showToast(owner, resp.error);
                }
            }
        });
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity refreshes the shown name, whatever the request or result codes.
        refreshUserInfo();
    }
}
