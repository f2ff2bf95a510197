/*
 * Drives the email-and-password login form. onCreateView builds the views and listeners and can
 * prefill the email from the launching intent, and onViewCreated creates and starts the email
 * login presenter. doLogin checks for blank fields, matches the email against a pattern, saves the
 * account and password to the preferences, then calls the presenter's login. The presenter reports
 * back through onLoginSuccess, which saves the user name, broadcasts login success and opens the
 * main page, and onLoginComplete, which saves and broadcasts without opening it.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppSettings;
import com.melvenix.android.ui.view.LoginLinearLayout;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.core.data.prefs.LoginSession;
import com.dornemex.core.data.prefs.LoginSettings;
import com.dornemex.eas.eclite.ui.login.presenter.EmailLoginPresenter;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.view.WaveHelper;
import com.galvonex.ui.view.WaveView;

import java.util.regex.Pattern;
import com.melvenix.android.util.MainPageLauncher;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.EnvConfig;

public class EmailLoginFragment extends LoginBaseFragment implements TextView.OnEditorActionListener {
    /**
     * Both are reset to "" by clearLoginState.
     */
    private String savedUserName = "";
    private String savedPassword = "";
    private LoginSession session = LoginSession.getInstance();
    private LoginSettings loginSettings = LoginSettings.getInstance();
    boolean autoLogin = false;
    private TextView troubleLoggingText;
    private String deviceToken;
    EditText accountEditText;
    EditText passwordEditText;
    Button loginButton;
    private LoginLinearLayout accountLayout;
    private LoginLinearLayout passwordLayout;
    /**
     * Reset to false by clearLoginState.
     */
    private boolean loginInProgress;
    ImageView passwordVisibleIcon;
    WaveView waveView;
    WaveHelper waveController;
    RelativeLayout loginBottomLayout;
    View viewImage;
    View rootView;
    /**
     * Compiled lazily on the first submit that passes the blank checks, then reused.
     */
    private Pattern emailPattern;
    /**
     * Captured from the account field in doLogin; compared in isInputChanged and saved by
     * saveLoginInfo.
     */
    private String userName;

    /**
     * The account field reuses the phone-number layout id but is switched to single-line email
     * input. The password field selects all on focus, so retyping replaces the whole value.
     */
    private void initViews(View view) {
        rootView = view.findViewById(R.id.root_view);
        accountEditText = (EditText) view.findViewById(R.id.reg_phone_number);
        accountEditText.setHint("请输入邮箱地址");
        accountEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        accountEditText.setSingleLine(true);
        passwordEditText = (EditText) view.findViewById(R.id.inputPassword);
        passwordEditText.setSingleLine(true);
        passwordEditText.setSelectAllOnFocus(true);
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        loginButton = (Button) view.findViewById(R.id.btn_login_next);
        loginButton.setOnClickListener(loginClickListener);
        troubleLoggingText = (TextView) view.findViewById(R.id.trouble_logging_click);
        troubleLoggingText.setVisibility(View.GONE);
        viewImage = view.findViewById(R.id.view_image);
        accountLayout = (LoginLinearLayout) view.findViewById(R.id.account_layout);
        passwordLayout = (LoginLinearLayout) view.findViewById(R.id.password_layout);
        passwordVisibleIcon = (ImageView) view.findViewById(R.id.psw_visiable);
        passwordVisibleIcon.setOnClickListener(new PasswordVisibleClickListener(this));
        loginBottomLayout = (RelativeLayout) view.findViewById(R.id.login_bottom);
        waveView = (WaveView) view.findViewById(R.id.wave);
        // Posting to the decor view runs DecorViewRunnable after the window's next layout pass,
        // and only on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mActivity.getWindow().getDecorView().post(new DecorViewRunnable(this));
        }
        setupViews(false, view);
        setSelectedType(LoginType.EMAIL);
        removeLoginType(LoginType.EMAIL);
    }

    /**
     * As a field initializer this is built during construction, so it already exists when
     * initViews attaches it.
     */
    private View.OnClickListener loginClickListener = new EmailLoginClickListener(this);

    private void showSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(accountEditText, 0);
    }

    /**
     * Clears the session's login token, flag and secret as well as the cached credentials.
     */
    final void clearLoginState() {
        loginInProgress = false;
        savedPassword = savedUserName = "";
        session.setLoginToken("");
        session.setLoginFlag(false);
        session.setLoginSecret("");
    }

    /**
     * Compares the fields with the values captured at the last doLogin. Before any login userName
     * is null, and String.equals(null) is false, so this returns true.
     */
    final boolean isInputChanged() {
        return !accountEditText.getText().toString().equals(userName)
                || !passwordEditText.getText().toString().equals(password);
    }

    private void initListeners(View view) {
        ((LoginActivity) mActivity).addChangeEnvironment(view.findViewById(R.id.lg_portrait_border));
        // Both fields send editor actions to onEditorAction.
        accountEditText.setOnEditorActionListener(this);
        passwordEditText.setOnEditorActionListener(this);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new RootLayoutListener(this));
        rootView.setOnClickListener(new RootClickListener(this));
        troubleLoggingText.setOnClickListener(new ProblemClickListener(this));
        // Login starts disabled, before any text is entered.
        loginButton.setEnabled(false);
        passwordEditText.setOnEditorActionListener(this);
        passwordEditText.addTextChangedListener(new PasswordTextWatcher(this));
        accountEditText.addTextChangedListener(new AccountTextWatcher(this));
    }

    /**
     * Stores the formatted email as the last user name and broadcasts the same login-succeeded
     * action the verification screen listens for.
     */
    private void saveLoginInfo() {
        AppSettings.getInstance().putString("login_user_name", EnvConfig.formatAccount(userName));
        mActivity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the wave animation whenever the fragment leaves the screen.
        waveController.cancel();
    }

    @Override
    public void onLoginStart() {

    }

    public void hideSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = mActivity.getCurrentFocus();
        // Hiding needs a window token, so nothing happens when no view has focus.
        if (focusedView == null) {
            return;
        }
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(),
                    0);
        }
    }

    public void doLogin() {
        hideSoftKeyboard();
        userName = accountEditText.getText().toString();
        password = passwordEditText.getText().toString();
        if (StringUtils.isBlank(userName)) {
            DialogUtils.showAlert(mActivity, "邮箱地址不能为空！", null);
        } else if (StringUtils.isBlank(password)) {
            DialogUtils.showAlert(mActivity, AppUtils.getString(R.string.alert_password_is_empty), null);
        } else {
            if (emailPattern == null) {
                emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            }
            if (emailPattern.matcher(userName).matches()) {
                UserPrefs.setLoginAccount(userName);
                AppConfig.saveAccount(mActivity, userName);
                session.setDeviceToken(deviceToken);
                UserPrefs.setUserName(userName);
                UserPrefs.setPassword(password);
                // The inherited phoneNumber field receives the email address.
                phoneNumber = userName;
                loginPresenter.login();
            } else {
                DialogUtils.showAlert(mActivity, "请输入正确的邮箱地址", null);
            }
        }
    }

    protected void setupTitleBar(View view) {
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.titlebar);
        titleBar.setTopTitle("");
        titleBar.setLeftBtnStatus(View.INVISIBLE);
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        // The right-hand "register" button's clicks go to RegisterClickListener.
        titleBar.setRightBtnText("注册");
        titleBar.setRightBtnTextColor(R.color.primary_light_fc6);
        titleBar.setRightTextSize(18f);
        titleBar.getTopRightBtn().setOnClickListener(new RegisterClickListener(this));
    }

    @Override
    public void onLoginSuccess(String userName) {
        saveLoginInfo();
        MainPageLauncher.getInstance().launch(mActivity, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result goes straight to super.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // For request 2, a non-empty "extra_email" result fills the account field and prompts for
        // a new password; an empty one changes nothing.
        switch (requestCode) {
            case 2: {
                String email = data.getStringExtra("extra_email");
                if (!TextUtils.isEmpty(email)) {
                    accountEditText.setText(email);
                    ToastUtils.showToast(mActivity, "请输入新密码", 1);
                }
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_xtauth_login, container, false);
        ((LoginActivity) mActivity).setShowLoginMenu(true);
        setupTitleBar(view);
        initViews(view);
        initListeners(view);
        showSoftKeyboard();
        // Applies the same email prefill when the launching intent carries "extra_email".
        String email = mActivity.getIntent().getStringExtra("extra_email");
        if (!TextUtils.isEmpty(email)) {
            ToastUtils.showToast(mActivity, "请输入新密码", 1);
            accountEditText.setText(email);
        }
        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                passwordEditText.requestFocus();
                break;
            // A changed account or password first drops the old session state, so the new
            // credentials don't reuse a stale token.
            case EditorInfo.IME_ACTION_GO:
                if (isInputChanged()) {
                    clearLoginState();
                }
                doLogin();
                break;
        }
        // Returning false leaves the action unconsumed, so the default IME handling still runs.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the password on each resume unless the remember-password setting is on.
        if (!loginSettings.isRememberPassword()) {
            passwordEditText.setText("");
        }
        ((EmailLoginPresenter) loginPresenter).onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginPresenter = new EmailLoginPresenter(mActivity);
        loginPresenter.attachView(this);
        loginPresenter.start();
    }

    @Override
    public void onLoginComplete() {
        // Saves and broadcasts like onLoginSuccess but does not launch the main page, and clears
        // the stored login extra.
        saveLoginInfo();
        AppSettings.setLoginExtra("");
    }
}
