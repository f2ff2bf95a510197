package com.galvonex.ui.contract;

import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.galvonex.ui.view.NameCardView;

/**
 * Loads my card and its QR code, and shares or saves them.
 */
public interface NameCardPresenter {

    void attachView(NameCardView view);

    void start();

    void refresh();

    void shareToWechat(String name, String jobTitle, ImageView qrcodeView);

    void shareQrcode(String name, String jobTitle, Display display);

    void showMoreMenu(View anchor);
}
