/*
 * Login screen for an account that is already known: it shows the stored name and avatar and asks
 * only for the password. The login button or the IME Go action saves the credentials into
 * NetworkInfoHelper and then runs the presenter login from the base class. Results come back
 * through the overridden hooks as toasts, a broadcast and the launch of the main page. onResume
 * also uses a pending WeChat auth response once to start a code login, and other links route to
 * the register, email and verification-code screens.
 */
package com.dornemex.eas.eclite.ui.login;

import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.MainPageLauncher;
import com.melvenix.android.util.ActivityNavigator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.utils.WechatAuthManager;
import com.melvenix.android.ui.view.LoginLinearLayout;
import com.melvenix.client.R;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.base.config.prefs.LoginPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.dialog.DialogHelper;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.melvenix.android.util.AppUtils;

/**
 * 登录界面
 *
 */
public class XTLoginActivity extends LoginReqBaseFrameActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    private final static String TAG = XTLoginActivity.class.getSimpleName();
    private TextView loginNameView;
    private ImageView portraitView;
    private EditText passwordInput;
    Button loginButton;
    private LoginLinearLayout passwordLayout;
    private TextView forgetPasswordView;
    private TextView switchAccountView;

    View rootView;
    /**
     * Set once, to the first positive root height seen in onWindowFocusChanged.
     */
    int rootHeight;

    private LoginPrefs accountManager = LoginPrefs
            .getInstance();

    /**
     * 设置头像
     */
    private void loadAvatar() {
        String portrait = CurrentUser.get().photoUrl;
        // The photo URL is converted only when it is non-empty; an empty one goes to the loader as
        // it is, with app_icon passed as the default image.
        portrait = !StringUtils.isEmpty(portrait) ? UrlUtils.convertPhotoUrl(CurrentUser.get().photoUrl) : portrait;
        ImageLoaderUtils.loadImage(this, portrait, portraitView, R.drawable.app_icon, false);
    }

    private void initData() {

        NetworkInfoHelper.getAccount().trim().toString();

        // The stored user name feeds saveCredentials and the forget-password dialog.
        userName = UserPrefs.getInstance().getString("login_user_name");

        loginNameView.setText(CurrentUser.get().name);

        loadAvatar();

    }

    private void handleErrorIntent(Intent intent) {
        if (intent != null) {
            String errorMsg = intent.getStringExtra("ErrorMsg");
            if (!TextUtils.isEmpty(errorMsg)) {
                // An "ErrorMsg" extra from the launching intent is shown as an alert when it is
                // non-empty.
                DialogUtils.showAlert(this, errorMsg, new ErrorDialogListener(this));
            }
        }
    }

    @Override
    protected void checkAccountsOnStart() {
        super.checkAccountsOnStart();
        // If the last login returned joined teams (filled in by doLogin's keepSession), company
        // selection comes next; otherwise the credentials are saved again and the login is
        // repeated.
        if (enterprises.size() > 0) {
            gotoSelectCompany();
        }else{
            saveCredentials();
            doLogin();
        }

    }

    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();
        Bundle b = new Bundle();
        b.putBoolean("extra_from_xtlogin", true);
        // Request code 22; onActivityResult answers it with gotoRegister when the result is
        // RESULT_OK.
        ActivityNavigator.startActivityForResult(activity,
                EmailLoginActivity.class, b, 22);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected boolean supportsAccountCheck() {
        // Turns on account-type classification in reportLoginOk.
        return true;
    }

    @Override
    protected void onLoginSucceed(String loginInfo) {
        super.onLoginSucceed(loginInfo);
        ToastUtils.showToast(loginInfo);
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        MainPageLauncher.getInstance().launch(activity, false);
    }


    @Override
    protected void onLoginFailed(String errorMessage) {
        super.onLoginFailed(errorMessage);
        ToastUtils.showToast(errorMessage);
    }

    @Override
    protected void initViewRefs() {
        super.initViewRefs();
        rootView = findViewById(R.id.root_view);
        loginNameView = (TextView) findViewById(R.id.login_name);

        forgetPasswordView = (TextView) findViewById(R.id.trouble_logging_click);
        forgetPasswordView.setOnClickListener(this);
        forgetPasswordView.setText(Html.fromHtml("<u>" + getResources().getString(R.string.forget_password) + "</u>"));

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        passwordInput = (EditText) findViewById(R.id.password);

        portraitView = (ImageView) findViewById(R.id.lg_portrait);

        passwordLayout = (LoginLinearLayout) findViewById(R.id.password_layout);
        passwordLayout.setLeftDrawable(R.drawable.login_tip_password, R.drawable.login_tip_password);

        setupLoginOptions(true);
        phoneOption.setVisibility(View.GONE);

        switchAccountView = (TextView) findViewById(R.id.tv_switch);
        switchAccountView.setOnClickListener(this);
        switchAccountView.setText(Html.fromHtml("<u>切换账号></u>"));
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        setTopRightClick(portraitView);
       rootView.getViewTreeObserver().addOnGlobalLayoutListener(new RootLayoutListener(this));
        rootView.setOnClickListener(new RootClickListener(this));

        // Starts disabled; PasswordTextWatcher reacts to typing in the password field.
        loginButton.setEnabled(false);

        passwordInput.setOnEditorActionListener(this);
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only non-OK results reach super; an OK result with any code other than 22 is dropped.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 22) {
                gotoRegister();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_login:
                // An empty password shows an alert and no login is attempted.
                if (StringUtils.isEmpty(passwordInput.getText().toString())) {
                    DialogUtils.showAlert(activity,
                            AppUtils.getString(R.string.alert_password_is_empty), null);
                } else {
                    saveCredentials();
                    doLogin();
                }
                break;

            case R.id.trouble_logging_click:
                // emailRegistered is false here, so a non-empty userName always gets the confirm
                // dialog and never the direct mail request.
                action = "forget";
                verifyEmail(userName, false);
                break;

            case R.id.tv_switch:
                gotoRegister();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViewRefs looks up views, the refs must exist before
        // bindEvents, and the top-right flag must be set before onStart.
        setContentView(R.layout.act_xt_login);
        setShowTopRightButton(true);
        initViewRefs();
        bindEvents();
        initData();
        handleErrorIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                // Go reuses the login button's click path; returning false leaves the event
                // unconsumed.
                onClick(loginButton);
                break;
        }

        return false;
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

        SendAuth.Resp resp = WechatAuthManager.getInstance().getAuthResp();

        // Only a type-1 response with a non-empty code starts a login. Any response is cleared
        // afterwards, so each one is used at most once.
        if (resp != null) {
            if (resp.getType() == 1) {

                String authCode = resp.code;

                if(!TextUtils.isEmpty(authCode)) {
                    loginWithCredentials(null, null, "WECHAT", authCode, "0", null);
                }
            }

            WechatAuthManager.getInstance().setAuthResp(null);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (rootHeight <= 0) {
            rootHeight = rootView.getHeight();
        }

    }

    public void saveCredentials() {
        // 保存登录凭证.
        password = passwordInput.getText().toString();
        NetworkInfoHelper.setAccount(userName);
        NetworkInfoHelper.setPassword(password);
        // Copies the open eid from UserPrefs into LoginPrefs.
        String openEid = UserPrefs.getInstance().getString("open_eid");
        accountManager.setOpenEid(openEid);
    }

    @Override
    protected void onLoginFinished() {
        super.onLoginFinished();
        // Sends the same broadcast action as onLoginSucceed.
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
    }

    @Override
    protected void onForgetPassword() {
        super.onForgetPassword();
        // The forget flag is set before moving to the verification-code screen.
        action = "forget";
        gotoVerificationCode();
    }

}
