/*
 * Phone entry step for trusted-device verification. Started through D with an optional trusted
 * phone; when one is given it is shown as text, copied into the input and the submit button starts
 * enabled, otherwise the user types a number and can pick a country code. Submit runs
 * validatePhone, which joins the country code into phone, then requestVerifyCode sends
 * TrustedDeviceRequest with the user's open id. Success opens ECVerificationCodeActivity with
 * action "trust" under request 321, and an OK result for that request finishes this screen.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ViewTextUtils;
import com.melvenix.client.R;
import com.dornemex.app.common.prefs.UserSession;
import com.dornemex.eas.eclite.message.api.TrustedDeviceRequest;
import com.dornemex.eas.eclite.message.api.TrustedDeviceResponse;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.KDException;
import com.dornemex.eas.eclite.support.net.NetRequstHelper;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.AppContextHolder;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.ToastUtils;

public class TrustedDevicePhoneActivity extends MelveNixFragmentActivity {

    private View rootView;

    EditText phoneInput;
    String phone;
    String trustedPhone;

    Button submitButton;

    private TextView phoneNumberText;
    private View phoneLayout;
    private CountryCodeHelper countryCodeHelper;

    /**
     * Updated from the country picker result and passed to applyCountryCode.
     */
    boolean isChinaCode = true;

    private Activity activity;

    /**
     * Starts this screen with the trusted phone as "extra_phone_trusted"; null or empty gives the
     * manual-entry layout.
     */
    public static void D(Activity activity, String trustedPhone) {
        Intent intent = new Intent(activity, TrustedDevicePhoneActivity.class);
        intent.putExtra("extra_phone_trusted", trustedPhone);
        activity.startActivity(intent);
    }

    // 验证手机号码
    final boolean validatePhone() {
        boolean valid = false;
        // 将变量phone置空，等通过校验后才设置真实值
        phone = null;

        String number = ViewTextUtils.getText(phoneInput);

        if (isEmpty(phoneInput)) {
            ToastUtils.showToast("手机号码不能为空");
            phoneInput.requestFocus();
        } else if (!TextUtils.isDigitsOnly(number)) {
            ToastUtils.showToast("手机号码不合法");
        } else {
            phone = number;
            phone = StringUtils2.joinCountryCode(countryCodeHelper.getCode(), phone);
            valid = true;
        }
        return valid;
    }

    final void requestVerifyCode(final String phone) {
        final TrustedDeviceRequest req = new TrustedDeviceRequest();

        // Prefers CurrentUser's openId and falls back to UserSession's when it is empty.
        String xtopenid = TextUtils.isEmpty(CurrentUser
                .get().openId) ? UserSession.getInstance()
                .getOpenId() : CurrentUser
                .get().openId;
        req.openId = xtopenid;
        req.phone = phone;
        // Sent without an activity. On success it continues with the joined phone. netRequstFail
        // does nothing, and a refusal shows the server's message.
        NetRequstHelper.request(null, req,
                new TrustedDeviceResponse(), new NetRequstHelper.OnNetRequstCallback<TrustedDeviceResponse>() {
                    public void netRequstError(
                            KDException kdException) {
                        ToastUtils.showToast(kdException.getMessage());
                    }

                    @Override
                    public void netRequstFail() {
                    }

                    public void netRequstSuccess(
                            TrustedDeviceResponse response) {
                        goVerificationCode(phone);
                    }
                });
    }

    /**
     * Relies on trustedPhone having been read in onCreate. The prefilled branch hides the editable
     * phone layout but still fills phoneInput, which validatePhone reads.
     */
    protected void initViews() {
        this.rootView = findViewById(R.id.root_view);
        this.submitButton = (Button) this
                .findViewById(R.id.loginSubmitBtn);
        this.submitButton.setEnabled(false);

        this.phoneInput = (EditText) findViewById(R.id.et_number);

        phoneLayout = findViewById(R.id.phone_layout);

        phoneNumberText = (TextView) findViewById(R.id.tv_phone_number);

        if (TextUtils.isEmpty(trustedPhone)) {
            phoneNumberText.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneNumberText.setVisibility(View.VISIBLE);
            phoneNumberText.setText(trustedPhone);
            phoneInput.setText(trustedPhone);
            submitButton.setEnabled(true);
            phoneLayout.setVisibility(View.GONE);
        }
    }

    protected boolean isEmpty(EditText text) {
        String content = text.getText().toString().trim();
        return content == null || content.length() <= 0;
    }

    /**
     * Uses the activity field, which is set at the start of onCreate.
     */
    protected void showToast(String error) {
        ToastUtils.showToast(activity,
                error);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        activity = this;
        this.setContentView(R.layout.act_trusted_device_phone);
    // trustedPhone must be read before initViews and bindListeners, since both branch on it.
    Intent intent= getIntent();
        trustedPhone = intent
                .getStringExtra("extra_phone_trusted");

        initActionBar(this);
        initViews();
        bindListeners();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnText(getString(R.string.nav_back));
        mTitleBar.setTopTitle("");
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        KeyboardUtils.hideSoftInput(this);
        // Created after bindListeners; onCreate has finished before any submit click, so
        // validatePhone finds it set.
        countryCodeHelper = new CountryCodeHelper(this);
        countryCodeHelper.bindViews(phoneLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.onActivityResumed();
    }

    protected void bindListeners() {
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(activity);
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validatePhone())
                    requestVerifyCode(phone);
            }
        });
        // Only in manual entry does the button follow the input; in the prefilled case it stays
        // enabled.
        if (TextUtils.isEmpty(trustedPhone)) {
            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s,
                                          int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s,
                                              int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    submitButton.setEnabled(!isEmpty(phoneInput));
                }
            });
        }
    }

    /**
     * The parameter shadows the trustedPhone field; callers pass the country-code-joined phone.
     */
    protected void goVerificationCode(String trustedPhone) {
        Bundle bundle = new Bundle();
        bundle.putString("mPhone", trustedPhone);
        bundle.putString("action",
                "trust");
        ActivityNavigator.startActivityForResult(activity,
                ECVerificationCodeActivity.class, bundle, 321);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // An OK result from the verification screen finishes this one without calling super.
            if(requestCode == 321) {
                finish();
                return;
            }
            else if(requestCode == CountryCodeHelper.REQUEST_COUNTRY) {
                isChinaCode = countryCodeHelper.onActivityResult(requestCode, resultCode, data);
                countryCodeHelper.applyCountryCode(phoneInput, isChinaCode);
            }
        }
        // Country-picker results and every non-OK result also reach super.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
