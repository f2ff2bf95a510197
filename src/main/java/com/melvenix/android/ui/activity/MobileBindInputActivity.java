/*
 * Binds a phone number to the signed-in account in two steps the user drives by tapping. "Get
 * code" sends an SMS code request for the typed phone with action "bind". "Next" sends the
 * account, the phone and the typed code in a bind request. Both requests go through HttpClient
 * with a listener that toasts the server's error. Only a successful bind sets RESULT_OK and closes
 * the screen, so the caller sees RESULT_OK only after the server accepted the code.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.message.response.SmsInfoResponse;
import com.dornemex.eas.eclite.protocol.account.BindMobileRequest;
import com.dornemex.eas.eclite.protocol.account.SmsCodeRequest;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.ViewTextUtils;
import com.melvenix.client.R;

/**
 * Binds a mobile to the account being logged in: an SMS code goes to the phone, and the phone
 * with its code is bound. The caller gets RESULT_OK once it is.
 */
public class MobileBindInputActivity extends SwipeBackActivity {

    private EditText phoneInput;
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_bind_input);
        initActionBar(this);
        // Both fields are read again on each tap, so any edit made after a code was sent goes into
        // the bind request as typed.
        phoneInput = (EditText) findViewById(R.id.et_number);
        codeInput = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.tv_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("绑定手机号");
    }

    /**
     * Asks the server to text a code to the typed phone; an empty phone stops here with a toast
     * and sends no request.
     */
    private void sendCode() {
        String phone = ViewTextUtils.getPhoneText(phoneInput);
        if (phone.length() == 0) {
            ToastUtils.showToast(this, "手机号码不合法");
            return;
        }
        SmsCodeRequest request = new SmsCodeRequest();
        request.phone = phone;
        request.action = "bind";
        HttpClient.send(this, request, new SmsInfoResponse(), new Listener<SmsInfoResponse>() {
            @Override
            public void onDataReceived(SmsInfoResponse resp) {
                // A failed send shows the server's error text, and the user can tap again to
                // retry.
                ToastUtils.showToast(MobileBindInputActivity.this, resp.isOk() ? "验证码已发送" : resp.error);
            }
        });
    }

    private void bind() {
        BindMobileRequest request = new BindMobileRequest();
        request.account = NetworkInfoHelper.getAccount();
        request.phone = ViewTextUtils.getPhoneText(phoneInput);
        request.code = ViewTextUtils.getText(codeInput);
        // This check runs after the request is built; an empty phone or code stops it before
        // anything is sent.
        if (request.phone.length() == 0 || request.code.length() == 0) {
            ToastUtils.showToast(this, "请输入手机号码和验证码");
            return;
        }
        HttpClient.send(this, request, new EmptyResponse(), new Listener<EmptyResponse>() {
            @Override
            public void onDataReceived(EmptyResponse resp) {
                if (resp.isOk()) {
                    // The screen closes only here; on failure it stays open with the inputs kept
                    // for another try.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showToast(MobileBindInputActivity.this, resp.error);
                }
            }
        });
    }
}
