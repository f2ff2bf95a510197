package com.melvenix.android.ui.userdetail.contract;

import android.graphics.Bitmap;

/**
 * The person detail page as its presenter drives it.
 */
public interface UserInfoView {

    void onCrmMoveChanged(boolean isVisible);

    void onAddCrmContactChanged(boolean flag);

    /**
     * 0 no follow button, 1 not following, 2 following.
     */
    void onFollowStateChanged(int state);

    void showHeaderBackground(Bitmap bitmap);
}
