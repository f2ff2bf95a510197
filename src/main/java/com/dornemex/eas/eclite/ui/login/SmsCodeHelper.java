/*
 * Gets an SMS verification code to a listener along two paths. Call setListener and start before
 * registerSmsObserver, since start creates the observer and its handler. Codes read from incoming
 * SMS reach onSmsCodeReceived through that handler. sendCode asks the server for a code. When the
 * response names an upstream number, the token is kept and the given code is sent by SMS to that
 * number. A later onActivityResult then verifies the kept token with the server and delivers the
 * returned code through the same listener method.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dornemex.eas.eclite.message.response.SmsInfoResponse;
import com.dornemex.eas.eclite.protocol.account.SmsCodeRequest;
import com.dornemex.eas.eclite.protocol.account.TokenVerifyRequest;
import com.dornemex.eas.eclite.protocol.account.TokenVerifyResponse;
import com.dornemex.eas.eclite.support.common.SmsContentObserver;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.ui.utils.SmsUtils;
import com.melvenix.android.util.ToastUtils;

/**
 * Gets a phone its SMS code: asks the server to send it and reads it from the incoming SMS. When
 * the server can't reach the phone it gives a number to send the code up to instead; once the
 * user sent it (request 1), the server's check gives the code.
 */
class SmsCodeHelper {

    private static final int MSG_SMS_CODE = 1;

    private final Activity activity;
    private Listener listener;
    private Handler handler;
    private SmsContentObserver observer;
    private String phone;
    private String token;

    SmsCodeHelper(Activity activity) {
        this.activity = activity;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Prepares to read codes from incoming SMS.
     */
    void start() {
        // Bound to the main looper, so listener callbacks for SMS-read codes run on the UI thread.
        // The listener must be set before any message arrives.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                listener.onSmsCodeReceived((String) msg.obj);
            }
        };
        // registerSmsObserver depends on this, since observer stays null until start runs.
        observer = new SmsContentObserver(activity, handler, MSG_SMS_CODE);
    }

    void registerSmsObserver() {
        activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
    }

    void unregisterSmsObserver() {
        activity.getContentResolver().unregisterContentObserver(observer);
    }

    void sendCode(String phone, String action) {
        this.phone = phone;
        SmsCodeRequest request = new SmsCodeRequest();
        request.phone = phone;
        request.action = action;
        HttpClient.send(activity, request, new SmsInfoResponse(), new com.dornemex.eas.eclite.support.net.Listener<SmsInfoResponse>() {
            @Override
            public void onDataReceived(SmsInfoResponse resp) {
                if (!resp.isOk()) {
                    ToastUtils.showToast(activity, resp.error);
                } else if (resp.smsNumber1.length() > 0) {
                    token = resp.token;
                    SmsUtils.sendSms(activity, resp.smsNumber1, resp.code);
                }
                // Reported for every response, after any toast or upstream SMS send.
                listener.onSendCodeResult(resp.isOk());
            }
        });
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Until an upstream number has supplied a token, results are ignored. requestCode and
        // resultCode are not checked, so once a token exists any result starts a verification.
        if (token == null) {
            return;
        }
        TokenVerifyRequest request = new TokenVerifyRequest();
        request.setPhone(phone);
        request.setToken(token);
        HttpClient.send(activity, request, new TokenVerifyResponse(), new com.dornemex.eas.eclite.support.net.Listener<TokenVerifyResponse>() {
            @Override
            public void onDataReceived(TokenVerifyResponse resp) {
                // Success delivers the server's code through the same callback used for codes read
                // from SMS.
                if (resp.isOk()) {
                    listener.onSmsCodeReceived(resp.code);
                } else {
                    ToastUtils.showToast(activity, resp.error);
                }
            }
        });
    }

    interface Listener {

        void onSmsCodeReceived(String code);

        void onSendCodeResult(boolean isSucceeded);
    }
}
