package com.galvonex.ui.view;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.model.ContactPerson;

/**
 * My card page as its presenter sees it.
 */
public interface NameCardView {

    void showQrcode(Bitmap bitmap);

    void showLoading();

    void hideLoading();

    void onCardLoaded(ContactPerson card, String phone);
}
