/*
 * Email-and-password login screen built on the shared login request base activity. onCreate sets
 * the layout, then initViews and bindListeners, then raises the keyboard. The IME Go action runs
 * doLogin2, which validates the address and password, saves them to several preference stores and
 * the inherited phoneNumber field, and calls the inherited doLogin. Results come back through
 * overridden hooks: success stores the account name, sends the login_succeed broadcast and opens
 * the main page, while failure shows the reason as a toast. onResume also consumes any pending
 * WeChat authorization response once and logs in with its code.
 */
package com.dornemex.eas.eclite.ui.login;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.melvenix.android.util.MainPageLauncher;
import com.melvenix.android.data.prefs.AppSettings;
import com.dornemex.core.data.prefs.LoginSettings;
import com.melvenix.android.data.prefs.EnvConfig;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.view.LoginLinearLayout;
import com.melvenix.android.utils.WechatAuthManager;
import com.melvenix.client.R;
import com.dornemex.base.config.prefs.LoginPrefs;
import com.dornemex.core.data.prefs.LoginSettings;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.regex.Pattern;
import com.melvenix.android.config.AppConfig;

public class EmailLoginActivity extends LoginReqBaseFrameActivity implements TextView.OnEditorActionListener {

    View rootView;

    EditText emailEdit;
    EditText passwordEdit;
    Button loginNextButton;

    private TextView forgetPasswordView;
    private TextView registerView;

    View emailIconView;

    /**
     * Cleared by resetLoginState.
     */
    private boolean needsReset;
    private String userName;
    private Pattern emailPattern;
    /**
     * Cleared together with savedToken by resetLoginState.
     */
    private String savedAccount = "";
    private String savedToken = "";

    private LoginPrefs loginPrefs = LoginPrefs.getInstance();
    private LoginSettings sessionStore = LoginSettings.getInstance();
    private String pendingEmail;
    private boolean fromXtLoginLocal = false;

    private LoginLinearLayout accountLayout, passwordLayout;


    /**
     * Built during field initialization with a reference to this activity; initViews attaches it
     * to the login button.
     */
    private View.OnClickListener clickListener = new EmailLoginClickListener(this);

    /**
     * Writes the formatted userName under "login_user_name" before sending the broadcast, so the
     * setting is already stored when the broadcast goes out; the base activity registers a
     * receiver for this action.
     */
    private void broadcastLoginSucceed() {
        AppSettings.getInstance().putString("login_user_name", EnvConfig.formatAccount(userName));
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
    }

    /**
     * Asks for the soft keyboard on the email field with no flags; onCreate and onNewIntent call
     * it.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(emailEdit, 0);
    }

    /**
     * Clears the in-memory account and token and the persisted token, logged-in flag and account
     * in LoginPrefs. onEditorAction calls it before a Go submit whenever isInputChanged reports
     * new input.
     */
    final void resetLoginState() {
        this.needsReset = false;
        this.savedToken = "";
        this.savedAccount = "";
        this.loginPrefs.setToken("");
        this.loginPrefs.setLoggedIn(false);
        this.loginPrefs.setAccount("");
    }

    /**
     * Compares the fields with the values captured by the last doLogin2. Before any submit
     * userName is null, so equals returns false and the method reports a change; a state reset
     * therefore always precedes the first Go submit.
     */
    final boolean isInputChanged() {
        return !emailEdit.getText().toString().equals(this.userName)
                || !passwordEdit.getText().toString().equals(this.password);
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout.
     */
    private void initViews() {

        rootView = findViewById(R.id.root_view);

        this.emailEdit = (EditText) findViewById(R.id.reg_phone_number);
        emailEdit.setHint("请输入邮箱地址");
        emailEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEdit.setSingleLine(true);

        this.passwordEdit = (EditText) findViewById(R.id.inputPassword);
        passwordEdit.setSingleLine(true);
        passwordEdit.setSelectAllOnFocus(true);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        loginNextButton = (Button) findViewById(R.id.btn_login_next);
        loginNextButton.setOnClickListener(clickListener);
        this.forgetPasswordView = (TextView) findViewById(R.id.trouble_logging_click);
        this.forgetPasswordView.setText(Html.fromHtml("<u>" + getResources().getString(R.string.forget_password) + "</u>"));

        this.registerView = (TextView) findViewById(R.id.tv_goto_register);
        this.registerView.setText(Html.fromHtml("<u>注册></u>"));

        emailIconView = findViewById(R.id.view_image);

        accountLayout = (LoginLinearLayout) findViewById(R.id.account_layout);
        accountLayout.setLeftDrawable(R.drawable.login_tip_email, R.drawable.login_tip_email);

        passwordLayout = (LoginLinearLayout) findViewById(R.id.password_layout);
        passwordLayout.setLeftDrawable(R.drawable.login_tip_password, R.drawable.login_tip_password);

        // setupLoginOptions assigns emailOption, so it has to run before the next line; the email
        // option is hidden because this screen is already the email login.
        setupLoginOptions(false);
        emailOption.setVisibility(View.GONE);
    }

    /**
     * Runs after initViews because every view it touches is looked up there.
     */
    private void bindListeners() {

        setTopRightClick(findViewById(R.id.lg_portrait_border));
        emailEdit.setOnEditorActionListener(this);
        passwordEdit.setOnEditorActionListener(this);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new RootLayoutListener(this));
        rootView.setOnClickListener(new RootClickListener(this));

        forgetPasswordView.setOnClickListener(new EmailLoginForgetClickListener(this));
        registerView.setOnClickListener(new EmailLoginRegisterClickListener(this));

        // The button starts disabled; enabling it is left to the text watchers added below.
        loginNextButton.setEnabled(false);
        passwordEdit.setOnEditorActionListener(this);

        passwordEdit.addTextChangedListener(new EmailLoginPasswordWatcher(this));
        emailEdit.addTextChangedListener(new EmailLoginAddressWatcher(this));
    }

    /**
     * Hides the keyboard only when some view has focus and the input method is active; otherwise
     * it does nothing.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * After the base check, a non-empty enterprises list sends the user to company selection.
     * Otherwise the stored login is rewritten and a login is started directly.
     */
    @Override
    protected void checkAccountsOnStart() {
        super.checkAccountsOnStart();
        if (enterprises.size() > 0) {
            gotoSelectCompany();
        } else {
            clearStoredLogin();
            doLogin();
        }
    }

    @Override
    protected boolean isEmailLoginMode() {
        return true;
    }

    @Override
    protected void onLoginSucceed(String userId) {
        super.onLoginSucceed(userId);
        broadcastLoginSucceed();
        MainPageLauncher.getInstance().launch(activity, false);
    }

    @Override
    protected void onLoginFailed(String reason) {
        super.onLoginFailed(reason);
        ToastUtils.showToast(activity, reason);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xtauth_login);
        setShowTopRightButton(true);
        initViews();
        bindListeners();
        showKeyboard();
    }

    /**
     * Go clears stale login state if the fields changed since the last submit, then validates and
     * logs in. Next moves focus to the password field. Returning false lets the default editor
     * handling still run.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                if (isInputChanged()) {
                    resetLoginState();
                }
                doLogin2();
                break;
            case EditorInfo.IME_ACTION_NEXT:
                passwordEdit.requestFocus();
                break;
            default:
                break;
        }
        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showKeyboard();
        // The kick_off extra is reset to false on the delivered intent.
        boolean kickOff = intent.getBooleanExtra("kick_off", false);

        if (kickOff) {
            intent.putExtra("kick_off", false);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.onActivityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();

        EContactApplication.onActivityResumed();
        // With remember-password off, the password field is emptied on every resume.
        if(!sessionStore.isRememberPassword()){
            passwordEdit.setText("");
        }
        // pending WeChat authorization result, consumed once
        SendAuth.Resp wechatResult = WechatAuthManager.getInstance().getAuthResp();
        if (null != wechatResult) {
            // Only a response whose type is 1 and that carries a non-empty code starts a login;
            // the code is passed with "WECHAT" as the login kind.
            if (wechatResult.getType() == 1) {
                String authCode = wechatResult.code;
                if (!TextUtils.isEmpty(authCode)) {
                    loginWithCredentials(null, null, "WECHAT", authCode, "0", null);
                }

            }
            // Cleared whether or not a login was attempted, so a later resume does not handle the
            // same response again.
            WechatAuthManager.getInstance().setAuthResp(null);
        }
    }

    public void doLogin2() {
        hideKeyboard();

        userName = emailEdit.getText().toString();
        this.password = this.passwordEdit.getText().toString();
        if (StringUtils.isBlank(userName)) {
            DialogUtils.showAlert(activity, "邮箱地址不能为空！", null);
        } else if (StringUtils.isBlank(this.password)) {
            DialogUtils.showAlert(activity, AppUtils.getString(R.string.alert_password_is_empty), null);
        } else {
            // Compiled lazily on the first full check and reused afterwards.
            if (this.emailPattern == null) {
                this.emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            }
            if (!this.emailPattern.matcher(userName).matches()) {
                DialogUtils.showAlert(activity, "请输入正确的邮箱地址", null);
            } else {
                // Only a validated address reaches here. It is written to every store below, and
                // to the inherited phoneNumber that gotoSelectCompany forwards as mPhone, before
                // doLogin is called.
                UserPrefs.setLoginAccount(userName);
                AppConfig.saveAccount(activity, userName);
                this.pendingEmail = userName;
                this.loginPrefs.setEmail(this.pendingEmail);
                UserPrefs.setUserName(userName);
                UserPrefs.setPassword(this.password);
                this.phoneNumber = userName;
                doLogin();
            }
        }
    }


    /**
     * Empties the stored email and writes the formatted userName and the current password to
     * UserPrefs; checkAccountsOnStart calls it just before doLogin.
     */
    public void clearStoredLogin() {
        this.loginPrefs.setEmail("");
        UserPrefs.setUserName(EnvConfig.formatAccount(userName));
        UserPrefs.setPassword(this.password);
    }


    /**
     * The finished hook also sends the success broadcast, as onLoginSucceed does.
     */
    @Override
    protected void onLoginFinished() {
        super.onLoginFinished();
        broadcastLoginSucceed();
    }
}
