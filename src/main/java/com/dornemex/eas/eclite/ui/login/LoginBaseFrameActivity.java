/*
 * Base activity for the login screens, holding the shared state that subclasses fill and pass
 * along. onCreate records where the screen was opened from, both in fields and in LoginContext,
 * registers a receiver for four broadcast actions that onDestroy unregisters, and adopts the
 * launching intent's extras bundle. Each goto method adds values to that same extras bundle and
 * starts the next screen with a slide-in animation, and finish plays the reverse animation.
 * Subclasses override the empty hooks and call setupLoginOptions after setting their layout.
 */
package com.dornemex.eas.eclite.ui.login;

import com.melvenix.android.data.prefs.AppSettings;
import com.melvenix.android.data.prefs.EnvConfig;
import com.dornemex.eas.eclite.ui.utils.LogHelper;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.domain.InviterUserInfo;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.LoginContext;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.utils.WechatAuthManager;
import com.melvenix.client.R;
import com.dornemex.base.config.prefs.LoginPrefs;
import com.dornemex.eas.eclite.model.account.Enterprise;
import com.dornemex.eas.eclite.ui.utils.LogHelper;

import java.util.ArrayList;
import com.melvenix.android.util.ActivityNavigator;

public class LoginBaseFrameActivity extends MelveNixFragmentActivity {

    private LoginPrefs loginPrefs = LoginPrefs.getInstance();
    /**
     * Set to this in onCreate; the goto methods pass it to ActivityNavigator, so they must not run
     * before onCreate.
     */
    protected Activity activity = null;
    protected int from;
    protected boolean optionFlag = false;
    protected String optionValue = null;
    protected String optionExtra = null;
    /**
     * Intent keys for the source and origin values, read in onCreate and written back out by
     * gotoSetPassword.
     */
    protected String sourceKey = "qing";
    protected String fromKey = "from";
    protected String fromFlag;
    protected String fromSource;
    protected String defaultCountryCode = "+86";
    public String phoneNumber = "";
    public String password = "";
    protected String action = "";
    protected String checkCode = "";
    protected String registerFrom = "";
    protected boolean fromXtLogin;
    protected InviterUserInfo inviterUserInfo;
    /**
     * readIntentExtras replaces this with the launching intent's bundle when there is one. Every
     * goto method writes into the same bundle, so keys added by an earlier call are still present
     * when a later screen is started.
     */
    protected Bundle extras = new Bundle();
    private boolean showEmailEntry = true, showPhoneEntry = false;
    protected int fromWhere = 0;

    /**
     * Sent as serializable extras to company selection; subclasses decide by its size whether to
     * go there.
     */
    protected ArrayList<Enterprise> enterprises = new ArrayList();
    protected ArrayList<Enterprise> enteringEnterprises = new ArrayList();

    /**
     * Eleven-digit numbers with set prefixes: "13812345678" matches through 13[0-9] plus eight
     * digits, while "15412345678" fails because a 4 after 15 is excluded. The short form only
     * checks a leading 1, one of 3, 4, 5 or 8, and nine more digits.
     */
    protected String phoneRegex = "^((13[0-9])|(14[5,7])|(15[^4,\\D])|(18[^4,\\D]))\\d{8}$";
    protected String shortPhoneRegex = "^1[3,4,5,8]\\d{9}$";

    /**
     * Assigned by setupLoginOptions; they stay null until it runs.
     */
    protected View phoneOption, weixinOption, wpsOption, emailOption;
    private BroadcastReceiver loginReceiver = new LoginBroadcastReceiver(this);

    protected void onLoginPrepare() {

    }

    protected boolean enableShowOnStatus() {
        return false;
    }

    protected boolean enableUnlock() {
        return false;
    }


    /**
     * mPhone is added, in formatted form, only when phoneNumber is non-empty. The password and
     * both enterprise lists are always added.
     */
    public void gotoSelectCompany() {
        if (!StringUtils.isEmpty(this.phoneNumber)) {
            this.extras.putString("mPhone", EnvConfig.formatAccount(this.phoneNumber));
        }
        this.extras.putSerializable("enterprises", this.enterprises);
        this.extras.putSerializable("enteringprises", this.enteringEnterprises);
        this.extras.putString("password", this.password);
        ActivityNavigator.startActivity(this.activity, ECSelectCompanyActivity.class, this.extras);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void gotoEmailLogin() {
        ActivityNavigator.startActivity(this.activity, EmailLoginActivity.class, this.extras);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Puts a null mPhone so the register screen gets no number carried over from the shared
     * bundle.
     */
    public void gotoRegister() {
        this.extras.putString("mPhone", null);
        ActivityNavigator.startActivity(this.activity, ECRegisterActivity.class, this.extras);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    protected void initViewRefs() {

    }

    protected void bindEvents() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of 1 marks the flow as opened externally in LoginContext; any other value,
        // including the default 0 for a missing extra, clears that mark.
        from = getIntent().getIntExtra("ACTION_EXTRA_FROM", 0);
        if (from == 1) {
            LoginContext.getInstance().setFromExternal(true);
        } else {
            LoginContext.getInstance().setFromExternal(false);
        }

        fromFlag = getIntent().getStringExtra(fromKey);
        fromSource = getIntent().getStringExtra(sourceKey);
        fromXtLogin = getIntent().getBooleanExtra("extra_from_xtlogin", false);
        LoginContext.getInstance().setSource(fromSource);
        LoginContext.pending = false;

        inviterUserInfo = (InviterUserInfo) getIntent().getSerializableExtra("inviter_user_info");
        IntentFilter f = new IntentFilter();
        f.addAction("com.dornemex.xt.login_succeed");
        f.addAction("com.dornemex.xt.bind_succeed");
        f.addAction("light_app_share");
        f.addAction("SMS_SENT_OUT");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(loginReceiver, f);
        activity = this;
        // The argument is ignored; the method reads getIntent() itself.
        readIntentExtras(getIntent());
    }

    /**
     * Must be called after setContentView. The WPS and WeChat views are used without a null check,
     * so the layout must contain them, while the email and phone options are optional.
     */
    protected void setupLoginOptions(boolean inLoginPage) {
        wpsOption = findViewById(R.id.iv_wps);
        weixinOption = findViewById(R.id.iv_weixin);
        emailOption = findViewById(R.id.iv_email);
        phoneOption = findViewById(R.id.iv_phone);

        // The WPS option is shown only when the setting is exactly "1"; a missing or other value
        // hides it.
        if ("1".equals(AppSettings.getInstance().getString("wpsEnable"))) {
            wpsOption.setVisibility(View.VISIBLE);
        } else {
            wpsOption.setVisibility(View.GONE);
        }

        wpsOption.setOnClickListener(new LoginOptionClickListener(this, LoginOptionClickListener.WPS));
        weixinOption.setOnClickListener(new LoginOptionClickListener(this, LoginOptionClickListener.WEIXIN));
        if (emailOption != null)
            emailOption.setOnClickListener(new LoginOptionClickListener(this, LoginOptionClickListener.EMAIL));
        if (phoneOption != null)
            phoneOption.setOnClickListener(new LoginOptionClickListener(this, LoginOptionClickListener.PHONE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    protected void onBeforeFinish() {
    }

    /**
     * The fromWhere parameter hides the field of the same name and is sent as from_register;
     * sendType is stored under "lname".
     */
    public void gotoSetPassword(String sendType, String fromWhere) {
        this.extras.putString("lname", sendType);
        this.extras.putString("mPhone", this.phoneNumber);
        this.extras.putString("mCheckCode", this.checkCode);
        this.extras.putInt("ACTION_EXTRA_FROM", from);
        this.extras.putSerializable("inviter_user_info", this.inviterUserInfo);
        this.extras.putString(this.fromKey, this.fromFlag);
        this.extras.putString(this.sourceKey, this.fromSource);
        this.extras.putString("from_register", fromWhere);
        ActivityNavigator.startActivity(this.activity, ECSetPwdActivity.class, this.extras);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * With no extras, the defaults stay: phoneNumber is "", extras stays empty and fromWhere is 0.
     * With extras, phoneNumber becomes null if mPhone is absent, and fromWhere falls back to 0.
     */
    protected void readIntentExtras(Intent intents) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.extras = extras;
            this.phoneNumber = this.extras.getString("mPhone");
            this.action = this.extras.getString("action");
            this.fromWhere = this.extras.getInt("fromWhere");
            LogHelper.i("LoginBaseFrameActivity", "fromWhere: " + fromWhere);
        }
    }

    public boolean isShowEmailEntry() {
        return showEmailEntry;
    }

    public void setShowEmailEntry(boolean showEmailEntry) {
        this.showEmailEntry = showEmailEntry;
    }

    public boolean isShowPhoneEntry() {
        return showPhoneEntry;
    }

    public void setShowPhoneEntry(boolean showPhoneEntry) {
        this.showPhoneEntry = showPhoneEntry;
    }

    /**
     * Marks the verification screen as reached from the login flow through from_register
     * "xtlogin".
     */
    public void gotoVerificationCode() {
        this.extras.putString("mPhone", this.phoneNumber);
        this.extras.putString("action", this.action);
        this.extras.putString("from_register", "xtlogin");
        ActivityNavigator.startActivity(this.activity, ECVerificationCodeActivity.class, this.extras);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
