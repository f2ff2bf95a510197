/*
 * Lets a user recover access either by phone, passing an image captcha before moving on to a
 * verification-code screen, or by email, confirming an address to which a reset link is sent. The
 * extra_phone_forget extra picks the mode once in onCreate, and most later steps branch on
 * isPhoneMode. Phone mode inflates the phone input, sets up country code selection and reloads the
 * captcha on every resume. Validation methods store the normalised phone number or email in fields
 * that the request and navigation methods then read. Listener, watcher, callback and handler
 * objects receive this activity and drive the flow from user input and network replies.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ViewTextUtils;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.api.CaptchaRequest;
import com.dornemex.eas.eclite.message.api.CaptchaResponse;
import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.message.api.PhoneVerifyRequest;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.ToastUtils;

import java.util.regex.Pattern;

public class LoginForgetPasswordActivity extends MelveNixFragmentActivity implements TextView.OnEditorActionListener {

    Button submitButton;
    Activity activity;

    EditText phoneInput;
    private EditText emailInput;

    View loadingView;
    EditText codeInput;
    ImageView codeImage;

    private Pattern emailPattern;
    String sessionToken;

    private View rootView;
    private CountryCodeHelper countryCodeHelper;

    private TextView headView;
    private View codeLayout;

    /**
     * Defaults to true and is recomputed from the country code when one is prefilled or picked.
     */
    boolean isChinaNumber = true;
    boolean isPhoneMode = true;
    private Handler mHandler = new ResetHandler(this);

    String phoneNumber;
    String email;

    final boolean validatePhone() {
        // Cleared first, so a failed validation leaves phoneNumber null.
        phoneNumber = null;
        String phoneNum = ViewTextUtils.getText(phoneInput);
        boolean isValid = false;
        // Checks run in order (phone empty, code empty, non-digits), and only the first failure is
        // reported.
        if (isEmpty(phoneInput)) {
            ToastUtils.showToast("手机号码不能为空");
            phoneInput.requestFocus();
        } else if (isEmpty(codeInput)) {
            ToastUtils.showToast("验证码不能为空");
            codeInput.requestFocus();
        } else if (!android.text.TextUtils.isDigitsOnly(phoneNum)) {
            ToastUtils.showToast("手机号码不合法");
        } else {
            phoneNumber = phoneNum;
            String countryCode = "";
            // The helper exists only in phone mode; without it, an empty country code is joined.
            if (countryCodeHelper != null) {
                countryCode = countryCodeHelper.getCode();
            }
            phoneNumber = StringUtils2.joinCountryCode(countryCode, phoneNumber);
            isValid = true;
        }
        return isValid;
    }

    final void loadCaptcha() {
        CaptchaRequest request = new CaptchaRequest();
        // The image is hidden and the spinner shown while the request runs; the callback gets this
        // activity to handle the reply.
        codeImage.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        HttpClient.send(request,
                new CaptchaResponse(), new CaptchaCallback(this));
    }

    private boolean validateEmail() {
        // The trimmed text is stored even when validation fails.
        email = emailInput.getText().toString().trim();
        boolean isValid = false;
        if (isEmpty(emailInput)) {
            ToastUtils.showToast("邮箱不能为空");
            emailInput.requestFocus();
        } else {
            // Compiled lazily on first use and then reused.
            if (emailPattern == null) {
                emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            }
            if (!emailPattern.matcher(email).matches()) {
                // An empty field gets a toast, but a malformed address gets an alert dialog.
                DialogUtils.showAlert(this, "请输入正确的邮箱地址", null);
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    final void submitPhoneVerify(final String phoneNumber) {
        PhoneVerifyRequest request = new PhoneVerifyRequest();
        request.phone = phoneNumber;
        // The current sessionToken is sent with the trimmed captcha text typed by the user.
        request.sessionToken = sessionToken;
        request.code = codeInput.getText().toString().trim();
        HttpClient.send(this, request,
                new EmptyResponse(), new PhoneVerifyCallback(this));
    }

    protected void openVerificationCode() {
        Bundle bundle = new Bundle();
        // Uses the same mPhone and action keys that LoginBaseFragment.readExtras reads.
        bundle.putString("mPhone", phoneNumber);
        bundle.putString("action", "forget");
        ActivityNavigator.startActivity(activity, ECVerificationCodeActivity.class, bundle);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void confirmEmail() {
        // The confirmation dialog appears only after the address passes validation.
        if (validateEmail()) {
            DialogUtils.showDialog(activity,
                    "确认邮箱", "我们将发送重置链接到这个邮箱：" + email, "取消", new ConfirmCancelListener(this), "确定", new ConfirmOkListener(this));
        }
    }

    protected void initForgetViews() {
        rootView = findViewById(R.id.root_view);
        submitButton = (Button) findViewById(R.id.loginSubmitBtn);
        emailInput = (EditText) findViewById(R.id.inputName);
        headView = (TextView) findViewById(R.id.head_tv);

        codeLayout = findViewById(R.id.code_layout);
        codeInput = (EditText) findViewById(R.id.et_code);
        codeImage = (ImageView) findViewById(R.id.iv_code);
        loadingView = findViewById(R.id.pb_loading);
    }

    protected boolean isEmpty(EditText view) {
        String content = view.getText().toString().trim();
        // Whitespace-only input counts as empty because of the trim.
        return content == null || content.length() <= 0;
    }

    protected void showToast(String message) {
        ToastUtils.showToast(activity, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK go to the superclass untouched.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // Request 2 with OK passes the result data back to this screen's caller and closes it.
            if (requestCode == 2) {
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == CountryCodeHelper.REQUEST_COUNTRY
                    && countryCodeHelper != null) {
                // The helper decides whether the chosen code is Chinese, and the phone input is
                // then adjusted to match.
                isChinaNumber = countryCodeHelper.onActivityResult(requestCode, resultCode, data);
                countryCodeHelper.applyCountryCode(phoneInput, isChinaNumber);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.login_forget_email);
        // A missing extra means email mode.
        isPhoneMode = getIntent().getBooleanExtra("extra_phone_forget", false);

        initActionBar(this);

        initForgetViews();
        if (isPhoneMode) {
            // The stub must be inflated before et_number can be found.
            ViewStub stub = (ViewStub) findViewById(R.id.viewstub_phone);
            stub.inflate();
            headView.setText("通过验证码登录");
            submitButton.setText("下一步");
            findViewById(R.id.email_ll).setVisibility(View.INVISIBLE);
            emailInput.setVisibility(View.INVISIBLE);
            codeLayout.setVisibility(View.VISIBLE);

            countryCodeHelper = new CountryCodeHelper(this);
            countryCodeHelper.bindViews(rootView);
            phoneInput = (EditText) findViewById(R.id.et_number);

            String phoneNo = getIntent().getStringExtra("extra_phone_no");
            if (!StringUtils.isEmpty(phoneNo)) {
                // An input of "+44-123" gives code "+44" and number "123". Without a dash, nothing
                // is prefilled.
                int index = phoneNo.indexOf("-");
                if (index >= 0) {
                    String countryCode = phoneNo.substring(0, index);
                    phoneNo = phoneNo.substring(index + 1);
                    countryCodeHelper.setCountryCode(countryCode);
                    isChinaNumber = "+86".equals(countryCodeHelper.getCode());
                    phoneInput.setText(phoneNo);
                }
            }
            String countryName = getIntent().getStringExtra("extra_country_name");
            if (!StringUtils.isEmpty(countryName)) {
                countryCodeHelper.setCountryName(countryName);
            }
        } else {
            headView.setText("通过邮箱重置密码");
            submitButton.setText("提交");
            emailInput.setVisibility(View.VISIBLE);
            findViewById(R.id.mydialog_img_area).setVisibility(View.GONE);

            findViewById(R.id.ll_checkcode).setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
        }

        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
        mTitleBar.setTopTitle("");
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);

        // Runs last because it needs phoneInput, which exists only after the stub is inflated in
        // phone mode.
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                confirmEmail();
                break;
        }
        // Returning false lets the default editor action also run.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.onActivityResumed();
        if (isPhoneMode) {
            // Reloading on each resume gives a fresh captcha after returning from another screen.
            loadCaptcha();
        }
    }

    protected void setListeners() {
        emailInput.setOnEditorActionListener(this);
        rootView.setOnClickListener(new RootClickListener(this));
        // Delayed 100 ms, presumably so the task runs after the layout has been set up.
        mHandler.postDelayed(new ShowKeyboardTask(this), 100);
        submitButton.setOnClickListener(new SubmitClickListener(this));
        // Starts disabled, so the button is inactive until a text watcher changes it.
        submitButton.setEnabled(false);
        // phoneInput is null in email mode, so it is watched only in phone mode; each field gets
        // its own watcher instance.
        if (isPhoneMode) {
            phoneInput.addTextChangedListener(new CodeTextWatcher(this));
            codeInput.addTextChangedListener(new CodeTextWatcher(this));
        } else {
            emailInput.addTextChangedListener(new EmailTextWatcher(this));
        }
        codeImage.setOnClickListener(new CodeImageClickListener(this));
    }
}
