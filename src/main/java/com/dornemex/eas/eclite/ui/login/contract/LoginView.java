package com.dornemex.eas.eclite.ui.login.contract;

import com.dornemex.eas.eclite.message.response.SmsInfoResponse;
import com.dornemex.eas.eclite.ui.login.presenter.LoginListener;

/**
 * A login screen with the extra steps some logins take: binding a mobile, SMS verification.
 */
public interface LoginView extends LoginListener {

    default void openMobileBind() {
    }

    default void onRequestError(int errCode, String errorMessage) {
    }

    default void onSmsInfoReceived(SmsInfoResponse result) {
    }

    default void onSmsCheckFailed(String reason, boolean needTip) {
    }
}
