/*
 * Sets a password after registration or a password reset, then logs in. onCreate creates a
 * PasswordPresenter, attaches this activity as both view and ViewCallback, and reads "action",
 * "mPhone" and "mCheckCode" from the intent, encrypting the code with the phone. When the
 * presenter calls onPasswordSaved, the activity logs an event by action, stores the account and
 * password through NetworkInfoHelper and asks the presenter to log in. The success callbacks
 * broadcast "com.dornemex.xt.login_succeed", which ECRegisterRealActivity's receiver listens for,
 * and save the account as "login_user_name". Several package-private fields hold state shared with
 * the listener classes that receive this activity.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.client.R;
import com.dornemex.base.utils.PasswordEncryptor;
import com.melvenix.android.data.prefs.AppSettings;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.ui.login.presenter.LoginListener;
import com.dornemex.eas.eclite.ui.login.presenter.LoginPresenter;
import com.dornemex.eas.eclite.ui.login.presenter.PasswordPresenter;
import com.melvenix.android.util.MainPageLauncher;

public class ECSetPwdActivity extends MelveNixFragmentActivity implements LoginListener, PasswordPresenter.ViewCallback {
    Activity activity;
    EditText passwordInput;
    private TextView accountText;
    private TextView checkPwdText;
    String account = "";
    private LinearLayout pwdLayout2;
    private AppSettings session = AppSettings.getInstance();
    private TextView headText;
    private ImageView showPwdButton;
    private LinearLayout showPwdLayout;
    private Button nextButton;
    ImageView pwdVisibleButton;
    LoginPresenter presenter;
    private TextView resetPwdText;
    boolean pwdShown = false;
    String password = "";
    /**
     * Starts as an empty bundle and is replaced only when the intent has extras.
     */
    private Bundle intentExtras = new Bundle();
    private Handler mHandler = new Handler();
    /**
     * encryptedCode stays "" when the intent brings no check code.
     */
    String encryptedCode = "", action = "";

    private void trackAction() {
        // Calling equals on the literal makes a null action safe; any action other than "forget"
        // or "register" logs nothing.
        if ("forget".equals(this.action)) {
            AnalyticsTracker.trackEvent(this.activity, "login_resetpassword_ok");
        } else if ("register".equals(this.action)) {
            AnalyticsTracker.trackEvent(this.activity, "register_mobile_ok", "自主注册");
        }
    }

    private void setupListeners() {
        // The keyboard runnable runs 100 ms later, after the layout is up.
        this.mHandler.postDelayed(new SetPwdKeyboardRunnable(this), 100);
        this.showPwdLayout.setOnClickListener(new SetPwdShowPwdClickListener(this));
        // Must follow initViews, because setupViewState touches headText and the title bar and
        // also installs the next-button listener.
        setupViewState();
        this.nextButton.setEnabled(false);
        this.passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        this.pwdVisibleButton.setOnClickListener(new PasswordVisibleClickListener(this));
    }

    /**
     * Only applies the stored "pwd_show" flag to the single password field and the check icon; the
     * flag itself is never changed here.
     */
    final void togglePwdVisibility() {
        if (UserPrefs.getInstance().getBoolean("pwd_show")) {
            this.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            this.passwordInput.setSelection(this.passwordInput.getText().length());
            this.showPwdButton.setBackgroundResource(R.drawable.common_select_check);
            return;
        }
        this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.passwordInput.setSelection(this.passwordInput.getText().length());
        this.showPwdButton.setBackgroundResource(R.drawable.common_select_uncheck);
    }

    private void setNextClickListener() {
        this.nextButton.setOnClickListener(new SetPwdNextClickListener(this));
    }

    private void setupViewState() {
        this.passwordInput.setHint("请设置密码（6-18个字符或数字）");
        this.nextButton.setText("完成");
        // The show-password row, the second password row and the reset text are hidden, so this
        // screen shows a single password field.
        this.showPwdLayout.setVisibility(View.GONE);
        this.pwdLayout2.setVisibility(View.GONE);
        this.resetPwdText.setVisibility(View.GONE);
        setupTitleBar();
        setNextClickListener();
    }

    private void initViews() {
        this.nextButton = (Button) findViewById(R.id.btn_next);
        this.checkPwdText = (TextView) findViewById(R.id.check_pwd_txt);
        this.resetPwdText = (TextView) findViewById(R.id.reset_pwd_txt);
        this.showPwdButton = (ImageView) findViewById(R.id.check_btn_show_pwd);
        this.showPwdLayout = (LinearLayout) findViewById(R.id.check_show_pwd_lay);
        this.accountText = (TextView) findViewById(R.id.reset_pwd_message);
        this.accountText.setText(this.account);
        this.pwdLayout2 = (LinearLayout) findViewById(R.id.login_pwd_lay2);
        this.passwordInput = (EditText) findViewById(R.id.inputPassword);
        this.headText = (TextView) findViewById(R.id.head_tv);
        this.pwdVisibleButton = (ImageView) findViewById(R.id.psw_visiable);
    }

    @Override
    public void onPasswordSaved() {
        trackAction();
        saveCredentials();
        this.presenter.login();
    }

    @Override
    public void onLoginStart() {
    }

    protected void setupTitleBar() {
        // Any action other than "register", including "forget" and null, keeps the first heading.
        this.headText.setText("修改密码");
        if ("register".equals(this.action)) {
            this.headText.setText("设置密码");
        }
        this.mTitleBar.setRightBtnStatus(4);
        this.mTitleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
        this.mTitleBar.setTopLeftClickListener(new SetPwdBackClickListener(this));
    }

    private void finishLogin() {
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        // The stored eid data is cleared and the account from the intent becomes the saved login
        // name.
        UserPrefs.getInstance().putString("login_eid_data", "");
        UserPrefs.getInstance().putString("login_user_name", this.account);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xt_option_pwd);
        this.activity = this;
        this.presenter = new PasswordPresenter(this);
        this.presenter.attachView(this);
        ((PasswordPresenter) this.presenter).setViewCallback(this);
        this.presenter.start();
        initActionBar(this);
        Bundle bundle = getIntent().getExtras();
        // With no extras, action and account keep their "" defaults; with extras but a missing key
        // they become null.
        if (bundle != null) {
            this.intentExtras = bundle;
            this.action = this.intentExtras.getString("action");
            this.account = this.intentExtras.getString("mPhone");
            String code = this.intentExtras.getString("mCheckCode");
            // Encrypted only when a code is present, using the phone as the first argument to the
            // encryptor.
            if (!TextUtils.isEmpty(code)) {
                this.encryptedCode = PasswordEncryptor.encrypt(this.account, code);
            }
        }
        // Runs after the extras are read, so accountText shows the account from the intent.
        initViews();
        setupListeners();
        this.mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
    }

    public void saveCredentials() {
        // The old session id is cleared before the new account and password are stored.
        this.session.setSessionId("");
        NetworkInfoHelper.setAccount(this.account);
        NetworkInfoHelper.setPassword(this.password);
    }

    @Override
    public void onRegisterSuccess() {
        finishLogin();
        // Unlike onLoginSuccess, this does not open the main page; it also sets the token to ""
        // after finishLogin.
        EnvConfig.setToken("");
    }

    @Override
    public void onLoginSuccess(String serverKey) {
        finishLogin();
        // Opens the main page with the flag false after the broadcast and the saved login name.
        MainPageLauncher.getInstance().launch(this.activity, false);
    }
}
