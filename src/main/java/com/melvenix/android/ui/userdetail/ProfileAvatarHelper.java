/*
 * Starts a gallery pick and, when a path comes back, uploads that image with the user's token pair
 * and open_eid; the outcome is only shown as a toast.
 */
package com.melvenix.android.ui.userdetail;

import android.content.Intent;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.galvonex.network.CallBack;
import com.galvonex.network.NetManager;
import com.galvonex.request.AvatarUploadRequest;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.util.CameraUtils;
import com.melvenix.android.util.ToastUtils;

/**
 * My photo: picked from the gallery (request 4) and uploaded.
 */
class ProfileAvatarHelper {

    private final SetProfileActivity owner;

    ProfileAvatarHelper(SetProfileActivity owner) {
        this.owner = owner;
    }

    void pick() {
        owner.startActivityForResult(CameraUtils.getGalleryIntent(owner), 4);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No data, or no path resolved from its URI, ends here, so a cancelled pick sends nothing.
        String path = data == null ? null : CameraUtils.getPathFromUri(owner, data.getData());
        if (path == null) {
            return;
        }
        AvatarUploadRequest request = new AvatarUploadRequest(new CallBack() {
            @Override
            public void handleResult(Object result) {
                ToastUtils.showToast(owner, "头像已更新");
            }

            @Override
            public void handleError(Object error) {
                ToastUtils.showToast(owner, "头像上传失败");
            }
        });
        // The token pair comes from NetworkInfoHelper and the eid from the current user at upload
        // time.
        request.setParams(NetworkInfoHelper.getToken(), NetworkInfoHelper.getTokenSecret(), "10201",
                CurrentUser.get().open_eid, path);
        NetManager.getInstance().send(request);
    }
}
