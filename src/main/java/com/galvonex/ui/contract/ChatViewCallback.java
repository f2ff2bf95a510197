/*
 * Screen-side operations: an alert, plain, error and long toasts, the emotion-limit dialog,
 * handing over an outgoing message, a picked location, and opening a light app with a parameter
 * string.
 */
package com.galvonex.ui.contract;

import com.dornemex.eas.eclite.entity.OutgoingMsg;
import com.dornemex.eas.eclite.model.AppInfo;
import com.melvenix.android.location.LocationInfo;

/**
 * What the chat presenter asks of the chat screen.
 */
public interface ChatViewCallback {

    void showAlert(String str);

    void showToast(String msg);

    void showErrorToast(String msg);

    void showLongToast(String msg);

    void showEmotionLimitDialog();

    void onSendMessage(OutgoingMsg msg);

    void selectLocation(LocationInfo location);

    void openLightAppWithParams(AppInfo appInfo, String params);
}
