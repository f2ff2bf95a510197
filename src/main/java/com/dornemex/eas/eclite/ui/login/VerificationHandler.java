package com.dornemex.eas.eclite.ui.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ToastUtils;

/**
 * The verification screen's steps on the main thread: 19 a login starts, 20 a step failed (obj
 * is the message), MSG_SMS_CODE a code was read from an incoming SMS (obj is the code).
 */
class VerificationHandler extends Handler {

    static final int MSG_SMS_CODE = 21;

    private final ECVerificationCodeActivity owner;

    VerificationHandler(ECVerificationCodeActivity owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 19:
                LoadingDialogHelper.getInstance().show(owner, "正在登录...");
                break;
            case 20:
                LoadingDialogHelper.getInstance().dismiss();
                ToastUtils.showToast(owner, (String) msg.obj);
                break;
            case MSG_SMS_CODE:
                owner.phoneEditText.setText((String) msg.obj);
                break;
            default:
                break;
        }
    }
}
