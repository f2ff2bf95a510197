/*
 * Runs the screen where the user enters an SMS verification code for a phone number, then
 * continues to registration, device trust or password setup. onCreate reads the action, phone and
 * token from the intent extras, wires the presenter as both view and verify callback, starts the
 * resend countdown and registers the broadcast receiver. The presenter reports back through the
 * callback methods here. onSmsInfoReceived sends the code by SMS to the server's numbers, and
 * onVerifySuccess picks the next step from the action. Login start and every failure text are
 * posted to the handler as what-codes 19 and 20.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppSettings;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.ChatMediaHelper;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.core.api.http.account.UserNameRequest;
import com.dornemex.core.api.http.account.UserNameResponse;
import com.dornemex.core.data.prefs.LoginSession;
import com.dornemex.eas.eclite.message.api.TrustedDeviceRequest;
import com.dornemex.eas.eclite.message.api.TrustedDeviceResponse;
import com.dornemex.eas.eclite.message.response.SmsInfoResponse;
import com.dornemex.eas.eclite.support.common.SmsContentObserver;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.login.presenter.VerificationCodePresenter;
import com.dornemex.eas.eclite.ui.login.contract.LoginView;
import com.dornemex.eas.eclite.ui.utils.SmsUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.EnvConfig;

public class ECVerificationCodeActivity extends MelveNixFragmentActivity implements LoginView, VerificationCodePresenter.VerifyCallback {
    private static final String TAG = ECVerificationCodeActivity.class.getSimpleName();
    SmsContentObserver contentObserver;
    /**
     * Read from the "extra_send_flag" intent extra in onCreate.
     */
    String sendFlag;
    private CountDownTimer countDownTimer = null;
    /**
     * Seeded from the "token" extra, replaced by each SMS info response, and passed to the
     * presenter by verifyCode.
     */
    String token = "";
    private LoginSession session = LoginSession.getInstance();
    private ChatMediaHelper progressHelper = null;
    private String phoneNumber = "";
    /**
     * Filled from typed input, from the server's code while still empty, or from onVerifySuccess;
     * forwarded to the set-password screen or the trust request.
     */
    String checkCode = "";

    EditText phoneEditText;
    Button nextButton;
    TextView phoneNumberText;
    private TextView phoneCodeText;
    TextView smsLoadingText;
    /**
     * Picks the branch in onVerifySuccess: "register", "trust", or anything else for password
     * setup.
     */
    String action = "";
    ContentResolver mContentResolver;
    Activity activity;
    VerificationCodePresenter presenter;
    private Thread sendThread;
    protected String activeToken;
    /**
     * Replaced by the incoming extras when there are any, so gotoSetPassword forwards every
     * original extra plus the phone and code.
     */
    private Bundle extrasBundle = new Bundle();
    Handler handler = new VerificationHandler(this);
    private BroadcastReceiver smsReceiver = new VerificationReceiver(this);


    /**
     * Trims the typed code before the blank check, so "  1234 " is stored as "1234". Blank input
     * leaves checkCode unchanged, shows a toast, refocuses the field and returns false.
     */
    final boolean checkVerifyCodeInput() {
        String input = phoneEditText.getText().toString().trim();
        if (!StringUtils.isBlank(input)) {
            checkCode = input;
            return true;
        } else {
            ToastUtils.showToast("请输入验证码");
            phoneEditText.requestFocus();
            return false;
        }
    }

    private void initViews() {
        nextButton = (Button) findViewById(R.id.btn_next);
        phoneNumberText = (TextView) findViewById(R.id.reg_phone_number_txt);
        phoneCodeText = (TextView) findViewById(R.id.reg_phone_code_txt);
        smsLoadingText = (TextView) findViewById(R.id.reg_phone_sms_load);
        phoneEditText = (EditText) findViewById(R.id.reg_phone_number);
    }

    /**
     * The help text gets a clickable span but starts hidden, and the keyboard runnable is delayed
     * 100 ms. The countdown starts as soon as the screen is built.
     */
    private void setupViews() {
        SpannableString spannableString = new SpannableString(
                getResources().getString(R.string.xtlogin_send_again_txt));
        KeyboardUtils.setClickableSpan(this, smsLoadingText,
                spannableString, "语音验证|发短信给星桥验证",
                new SmsHelpClickListener(this), R.color.accent_fc5);
        smsLoadingText.setVisibility(View.GONE);
        handler.postDelayed(new SetPwdKeyboardRunnable(this), 100L);
        nextButton.setOnClickListener(new NextClickListener(this));
        phoneNumberText.setOnClickListener(new PhoneNumberTextClickListener(this));
        startCountDown();
        // The next button starts disabled, before any code is typed.
        nextButton.setEnabled(false);
        phoneEditText.addTextChangedListener(new CodeTextWatcher(this));
    }

    /**
     * Builds the 31000 ms timer with 1000 ms ticks only once and reuses it on later restarts.
     */
    private void initCountDownTimer() {
        if (countDownTimer == null) {
            countDownTimer = new ResendCountDownTimer(this, 31000, 1000);
        }
    }

    @Override
    public void onLoginStart() {
        handler.obtainMessage(19).sendToTarget();
    }

    public void startCountDown() {
        initCountDownTimer();
        // Cancelling first makes a repeat call restart the countdown instead of running two at
        // once.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * Shows the loading dialog before verification; onVerifySuccess and onSmsCheckFailed dismiss
     * it.
     */
    public void verifyCode() {
        LoadingDialogHelper.getInstance().show(activity, "验证中...", true, false);
        presenter.verifyToken(token, true);
    }

    public void gotoSetPassword() {
        // Writes into the shared extras bundle, so keys the caller sent travel on alongside mPhone
        // and mCheckCode.
        extrasBundle.putString("mPhone", phoneNumber);
        extrasBundle.putString("mCheckCode", checkCode);
        ActivityNavigator.startActivity(activity, ECSetPwdActivity.class, extrasBundle);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onSmsInfoReceived(SmsInfoResponse result) {
        try {
            token = result.token;
            if (StringUtils.isEmpty(checkCode)) {
                checkCode = result.code;
            }
            // Join the distinct SMS numbers, comma separated
            String msg = "";
            if (!StringUtils.isEmpty(result.smsNumber1)) {
                msg = result.smsNumber1;
            }
            // Example: numbers "100", "100", "200" give "100,200"; with the first empty and the
            // second "200", the result is "200" with no leading comma.
            if (!StringUtils.isEmpty(result.smsNumber2) && !result.smsNumber2.equals(result.smsNumber1)) {
                msg += (msg.isEmpty() ? "" : ",") + result.smsNumber2;
            }
            if (!StringUtils.isEmpty(result.smsNumber3) && !result.smsNumber3.equals(result.smsNumber1) && !result.smsNumber3.equals(result.smsNumber2)) {
                msg += (msg.isEmpty() ? "" : ",") + result.smsNumber3;
            }
            // No SMS is sent when all three numbers are empty.
            if (!StringUtils.isEmpty(msg)) {
                SmsUtils.sendSms(activity, msg, result.code);
            }
        } catch (Exception e) {
            onVerifyFailed("短信发送失败，请稍后再试");
        }
    }

    @Override
    public void onLoginFailed(String result) {
        handler.obtainMessage(20, result).sendToTarget();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
    }

    @Override
    public void onLoginSuccess(String userName) {
        // Stores the formatted phone number as the last login user name.
        AppSettings.getInstance().putString("login_user_name", EnvConfig.formatAccount(phoneNumber));
    }

    @Override
    public void onVerifyFailed(String result) {
        handler.obtainMessage(20, result).sendToTarget();
    }

    @Override
    public void onVerifySuccess(String code) {
        // Dismisses the loading dialog and stops the retry scheduled by onSmsCheckFailed before
        // any branch runs.
        LoadingDialogHelper.getInstance().dismiss();
        progressHelper.stop();
        // The register branch returns before checkCode is overwritten and hands off to a user-name
        // check instead.
        if ("register".equals(action)) {
            UserNameRequest apiRequest = new UserNameRequest();
            apiRequest.userName = phoneNumber;
            NetClient.send(this, apiRequest, new UserNameResponse(), new RegisterCheckCallback(this));
            return;
        }
        checkCode = code;
        if ("trust".equals(action)) {
            trustDevice();
            return;
        }
        gotoSetPassword();
    }

    /**
     * A trusted device sets no password: the server checks the code and trusts this device, and
     * the screen that asked for the code gets RESULT_OK.
     */
    void trustDevice() {
        TrustedDeviceRequest request = new TrustedDeviceRequest();
        request.phone = phoneNumber;
        request.code = checkCode;
        HttpClient.send(this, request, new TrustedDeviceResponse(), new Listener<TrustedDeviceResponse>() {
            @Override
            public void onDataReceived(TrustedDeviceResponse resp) {
                // A refused trust request reaches the handler's failure message, like any other
                // verify failure.
                if (resp.isOk()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onVerifyFailed(resp.error);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request 1 asks the user whether the SMS went out; request 22 runs the presenter's
            // login again. Any exception, including one from super, is swallowed.
            if (requestCode == 1) {
                DialogUtils.showDialog(activity, null, "短信是否发送成功", "取消", new SmsSentCancelListener(this), "确定", new SmsSentConfirmListener(this));
            } else if (requestCode == 22) {
                presenter.login();
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent lpIntent = getIntent();
        sendFlag = lpIntent.getStringExtra("extra_send_flag");
        setContentView(R.layout.mobile_verification_code);
        presenter = new VerificationCodePresenter(this);
        presenter.attachView((LoginView) this);
        presenter.setVerifyCallback((VerificationCodePresenter.VerifyCallback) this);
        presenter.start();
        initActionBar(this);
        // With no extras, the empty bundle and the field defaults stay in place.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            extrasBundle = bundle;
            action = extrasBundle.getString("action");
            phoneNumber = extrasBundle.getString("mPhone");
            activeToken = extrasBundle.getString("extra_login_activetoken");
        }
        progressHelper = new ChatMediaHelper();
        sendThread = new Thread(new InitThreadRunnable(this));
        sendThread.start();
        initViews();
        if (extrasBundle != null) {
            // Bundle.getString gives null when the caller sent no "token" extra.
            token = extrasBundle.getString("token");
            phoneCodeText.setText(phoneNumber);
        } else {
            phoneCodeText.setVisibility(View.GONE);
        }

        setupViews();
        // Listens for login-succeeded, bind-succeeded and "SMS_SENT_OUT" broadcasts;
        // onLoginComplete sends the login-succeeded one itself.
        IntentFilter lpFilter = new IntentFilter();
        lpFilter.addAction("com.dornemex.xt.login_succeed");
        lpFilter.addAction("com.dornemex.xt.bind_succeed");
        lpFilter.addAction("SMS_SENT_OUT");
        registerReceiver(smsReceiver, lpFilter);
    }

    @Override
    protected void onDestroy() {
        // The null check guards against the timer never having been built.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        progressHelper.stop();
        mContentResolver.unregisterContentObserver(contentObserver);
        super.onDestroy();
        unregisterReceiver(smsReceiver);
    }

    @Override
    public void onRequestError(int errCode, String errorMassage) {
        switch (errCode) {
            // Error 20510 gets a confirm dialog. Every other code clears the typed code, refocuses
            // it and shows a plain alert.
            case 20510: {
                DialogUtils.showDialog(activity, null, errorMassage, "取消", null, "确定",
                        new ErrorConfirmListener(this));
                break;
            }
            default: {
                phoneEditText.setText("");
                phoneEditText.requestFocus();
                DialogUtils.showAlert(activity, errorMassage, null);
            }
            break;
        }
    }

    @Override
    public void onLoginComplete() {
        // Falls back to the stored login account when no phone number was passed in.
        if (StringUtils.isEmpty(phoneNumber)) {
            phoneNumber = UserPrefs.getLoginAccount();
        }
        AppSettings.getInstance().putString("login_user_name", EnvConfig.formatAccount(phoneNumber));
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        AppSettings.setLoginExtra("");
    }

    /**
     * Schedules RetryTask 10 000 ms later (10 × 1000). onVerifySuccess and onDestroy call stop on
     * the same helper.
     */
    @Override
    public void onSmsCheckFailed(String reason, boolean needTip) {
        LoadingDialogHelper.getInstance().dismiss();
        if (needTip) {
            ToastUtils.showToast(activity, "系统未收到你发送的验证码，请稍后再试");
        }
        progressHelper.schedule(10 * 1000, new RetryTask(this));
    }
}
