/*
 * Registers by phone number and SMS code, with an agreement link and a resend countdown. onCreate
 * starts SmsCodeHelper and its SMS observer, binds views and listeners, then sets up
 * CountryCodeHelper, registers a receiver for the login and bind succeed broadcasts and observes
 * an EventObservable. onDestroy cancels the timer and undoes the receiver, the SMS observer and
 * the observer. The helper reports back through onSmsCodeReceived, which fills the code field, and
 * onSendCodeResult, which posts message 19 to RegisterHandler. validatePhone leaves in phone the
 * number joined with the selected country code, for the listener classes that receive this
 * activity.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.base.BaseResult;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.model.EventObservable;
import com.melvenix.android.ui.view.ColorClickableSpan;
import com.melvenix.android.ui.view.LoginLinearLayout;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ViewTextUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.ToastUtils;

public class ECRegisterRealActivity extends MelveNixFragmentActivity implements EventObservable.Observer, SmsCodeHelper.Listener {
    Activity activity;
    Button nextButton;
    EditText codeInput;
    TextView getCodeText;
    private View rootView;
    SmsCodeHelper helper;
    private EventObservable authHelper;
    TextView smsLoadText;
    EditText phoneInput;
    private TextView troubleLoggingText;
    private LoginLinearLayout passwordLayout;
    CountryCodeHelper verifier;
    /**
     * Null until validatePhone passes, and reset to null each time it runs.
     */
    String phone;
    /**
     * Created lazily by initCountDownTimer and reused afterwards.
     */
    CountDownTimer countDownTimer = null;
    /**
     * Overwritten by the country picker result and passed back into applyCountryCode.
     */
    boolean verified = true;
    private BroadcastReceiver loginReceiver = new LoginReceiver(this);
    Handler handler = new RegisterHandler(this);

    /**
     * Request code 1 always goes to the SMS helper, whatever the result code. Any other non-OK
     * result goes to super. An OK result with 118 updates the country code. An
     * OK result with any other code is dropped without calling super.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            this.helper.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == CountryCodeHelper.REQUEST_COUNTRY) {
            this.verified = this.verifier.onActivityResult(requestCode, resultCode, data);
            this.verifier.applyCountryCode(this.phoneInput, this.verified);
        }
    }

    private void initViews() {
        this.rootView = findViewById(R.id.root_view);
        this.nextButton = (Button) findViewById(R.id.btn_login_next);
        this.phoneInput = (EditText) findViewById(R.id.et_number);
        this.troubleLoggingText = (TextView) findViewById(R.id.trouble_logging_click);
        this.passwordLayout = (LoginLinearLayout) findViewById(R.id.password_layout);
        this.passwordLayout.setLeftDrawable(R.drawable.login_tip_password, R.drawable.login_tip_password);
        this.codeInput = (EditText) findViewById(R.id.et_code);
        this.getCodeText = (TextView) findViewById(R.id.reg_phone_number_txt);
        this.getCodeText.setText(R.string.login_register_get_code);
        this.smsLoadText = (TextView) findViewById(R.id.reg_phone_sms_load);
    }

    private void initListeners() {
        this.rootView.setOnClickListener(new RootClickListener(this));
        this.nextButton.setOnClickListener(new RegisterNextClickListener(this));
        this.troubleLoggingText.setText("注册即同意《用户使用协议》");
        String agreementText = this.troubleLoggingText.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(agreementText);
        // The link covers both brackets, so one is added to the closing index. For this text "《"
        // is at 5 and "》" at 12, giving the span 5 to 13; a missing "》" gives -1 + 1 = 0, which
        // fails the check and leaves the plain text.
        int openIndex = agreementText.indexOf("《");
        int closeIndex = agreementText.indexOf("》") + 1;
        if (openIndex >= 0 && closeIndex > 0) {
            builder.setSpan(new ColorClickableSpan(agreementText, getResources().getColor(R.color.high_text_color), new AgreementClickListener(this)), openIndex, closeIndex, 33);
            // Without LinkMovementMethod the clickable span would not receive taps.
            this.troubleLoggingText.setMovementMethod(LinkMovementMethod.getInstance());
            this.troubleLoggingText.setText(builder);
        }
        this.nextButton.setEnabled(false);
        // The same watcher class on both fields, so a change in either can update the disabled
        // next button.
        this.codeInput.addTextChangedListener(new CodeTextWatcher(this));
        this.phoneInput.addTextChangedListener(new CodeTextWatcher(this));
        SpannableString spannable = new SpannableString(getResources().getString(R.string.xtlogin_send_again_txt));
        // The phrases in the resend text get their own GetCodeClickListener, separate from the one
        // on getCodeText below.
        KeyboardUtils.setClickableSpan(this, this.smsLoadText, spannable, "语音验证|发短信给云之家验证", new GetCodeClickListener(this), R.color.accent_fc5);
        // The voice/SMS fallback stays hidden until something shows it.
        this.smsLoadText.setVisibility(View.GONE);
        this.getCodeText.setOnClickListener(new GetCodeClickListener(this));
    }

    /**
     * A blank field focuses the input, while a value that getPhoneText rejects only shows a toast
     * and leaves focus alone. On success phone holds the digits joined with the code from the
     * country helper.
     */
    final boolean validatePhone() {
        this.phone = null;
        if (isEmpty(this.phoneInput)) {
            ToastUtils.showToast("手机号码不能为空");
            this.phoneInput.requestFocus();
            return false;
        }
        String tp = ViewTextUtils.getPhoneText(this.phoneInput);
        if (StringUtils.isEmpty(tp)) {
            ToastUtils.showToast("手机号码不合法");
            return false;
        }
        this.phone = tp;
        this.phone = StringUtils2.joinCountryCode(this.verifier.getCode(), tp);
        return true;
    }

    /**
     * Whitespace alone counts as empty, through isEmpty.
     */
    final boolean validateCode() {
        if (!isEmpty(this.codeInput)) {
            return true;
        }
        ToastUtils.showToast("验证码不能为空");
        this.codeInput.requestFocus();
        return false;
    }

    @Override
    public void onUpdate(Object object) {
        handleResult((BaseResult) object);
    }

    private void initCountDownTimer() {
        if (this.countDownTimer == null) {
            this.countDownTimer = new ResendCountDownTimer(this, 31000, 1000);
        }
    }

    /**
     * Cancel before start makes each call restart the countdown from its full length instead of
     * adding a second run.
     */
    public void startCountDown() {
        initCountDownTimer();
        this.countDownTimer.cancel();
        this.countDownTimer.start();
    }

    public void handleResult(BaseResult baseResult) {
    }

    @Override
    public void onSmsCodeReceived(String code) {
        // An empty code is ignored, so a code typed by the user is not wiped.
        if (!TextUtils.isEmpty(code)) {
            this.codeInput.setText(code);
        }
    }

    @Override
    public void onSendCodeResult(boolean isSucceeded) {
        if (isSucceeded) {
            // Focus moves to the code field only after a successful send; a failed send changes
            // nothing here.
            this.handler.obtainMessage(19).sendToTarget();
            this.codeInput.requestFocus();
        }
    }

    protected boolean isEmpty(EditText editText) {
        // Trimming makes "   " count as empty.
        String text = editText.getText().toString().trim();
        return text == null || text.length() <= 0;
    }

    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("注册");
        mTitleBar.setRightBtnStatus(4);
        mTitleBar.setLeftBtnText(R.string.user_info_cancle_operation);
        mTitleBar.setTopLeftClickListener(new SetPwdBackClickListener(this));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        setContentView(R.layout.act_xtauth_register);
        // The helper is started and its SMS observer registered here, and onDestroy unregisters
        // that observer.
        this.helper = new SmsCodeHelper(this);
        this.helper.start();
        this.helper.registerSmsObserver();
        this.helper.setListener(this);
        initActionBar(this);
        initViews();
        initListeners();
        this.nextButton.setText("注册");
        // Must come after initViews, since bindViews needs rootView; validatePhone later reads its
        // country code.
        this.verifier = new CountryCodeHelper(this);
        this.verifier.initCountry(null);
        this.verifier.bindViews(this.rootView);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.login_succeed");
        filter.addAction("com.dornemex.xt.bind_succeed");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(this.loginReceiver, filter);
        // The local phone is read twice; the field is only filled when it is non-empty.
        if (!TextUtils.isEmpty(ViewTextUtils.getLocalPhone(this))) {
            this.phoneInput.setText(ViewTextUtils.getLocalPhone(this));
        }
        this.authHelper = new EventObservable(this);
        this.authHelper.addObserver(this);
    }

    protected void onResume() {
        super.onResume();
        EContactApplication.onActivityResumed();
    }

    protected void onDestroy() {
        // Cancelled so ticks stop once the screen is destroyed; null when no countdown ever
        // started.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        super.onDestroy();
        unregisterReceiver(this.loginReceiver);
        this.helper.unregisterSmsObserver();
        this.authHelper.removeObserver(this);
    }
}
