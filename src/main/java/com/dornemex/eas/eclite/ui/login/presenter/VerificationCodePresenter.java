package com.dornemex.eas.eclite.ui.login.presenter;

import android.app.Activity;

import com.dornemex.eas.eclite.message.response.SmsInfoResponse;
import com.dornemex.eas.eclite.protocol.account.PhonePasswordRequest;
import com.dornemex.eas.eclite.protocol.account.SmsCodeRequest;
import com.dornemex.eas.eclite.protocol.account.TokenVerifyRequest;
import com.dornemex.eas.eclite.protocol.account.TokenVerifyResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.ui.login.contract.LoginView;

/**
 * The SMS step of a phone account: has the code sent to the phone of the screen's intent
 * ("mPhone", for its "action"), checks a code sent up from the phone, and logs in with the code.
 */
public class VerificationCodePresenter extends LoginPresenter {

    /** The server's code while the code sent up from the phone has not arrived yet. */
    public static final int ERROR_SMS_NOT_RECEIVED = 2002;

    private VerifyCallback verifyCallback;
    private String code;

    public VerificationCodePresenter(Activity activity) {
        super(activity);
    }

    public void setVerifyCallback(VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    private String getPhone() {
        return activity.getIntent().getStringExtra("mPhone");
    }

    /**
     * Has the code sent.
     */
    @Override
    public void start() {
        SmsCodeRequest request = new SmsCodeRequest();
        request.phone = getPhone();
        request.action = activity.getIntent().getStringExtra("action");
        HttpClient.send(activity, request, new SmsInfoResponse(), new Listener<SmsInfoResponse>() {
            @Override
            public void onDataReceived(SmsInfoResponse resp) {
                if (resp.isOk()) {
                    ((LoginView) view).onSmsInfoReceived(resp);
                } else {
                    ((LoginView) view).onRequestError(resp.errorCode, resp.error);
                }
            }
        });
    }

    /**
     * Asks whether the code sent up from the phone has reached the server.
     */
    public void verifyToken(String token, final boolean needTip) {
        TokenVerifyRequest request = new TokenVerifyRequest();
        request.setPhone(getPhone());
        request.setToken(token);
        HttpClient.send(activity, request, new TokenVerifyResponse(), new Listener<TokenVerifyResponse>() {
            @Override
            public void onDataReceived(TokenVerifyResponse resp) {
                if (resp.isOk()) {
                    code = resp.code;
                    verifyCallback.onVerifySuccess(resp.code);
                } else if (resp.errorCode == ERROR_SMS_NOT_RECEIVED) {
                    ((LoginView) view).onSmsCheckFailed(resp.error, needTip);
                } else {
                    verifyCallback.onVerifyFailed(resp.error);
                }
            }
        });
    }

    /**
     * Logs in with the phone and its checked code.
     */
    @Override
    public void login() {
        PhonePasswordRequest request = new PhonePasswordRequest();
        request.phone = account = getPhone();
        request.code = code;
        send(request);
    }

    @Override
    protected void onLoggedIn() {
        view.onLoginComplete();
    }

    public interface VerifyCallback {

        void onVerifySuccess(String code);

        void onVerifyFailed(String result);
    }
}
