/*
 * Base login activity that builds the server requests behind the login screens: presenter-driven
 * password login, SMS-code phone login, code-based third-party login, token verification, account
 * lookup, user-name checks and email verification mail. The request builders read the shared
 * fields userName, password and checkCode, so callers must fill them before calling doLogin or
 * requestLogin. Each response goes to a callback object built with this activity. Empty protected
 * hooks are left for subclasses to fill in. An optional top-right view, or any view passed to
 * setTopRightClick, opens a chooser for the server environment.
 */
package com.dornemex.eas.eclite.ui.login;

import com.melvenix.android.util.LoadingDialogHelper;
import com.dornemex.base.utils.PasswordEncryptor;
import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.dornemex.eas.eclite.ui.utils.LogHelper;
import com.melvenix.android.util.AnalyticsTracker;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.utils.WechatAuthManager;
import com.melvenix.client.R;
import com.dornemex.account.api.request.email.EmailRequest;
import com.dornemex.eas.eclite.protocol.account.AccountInfoRequest;
import com.dornemex.eas.eclite.protocol.account.AccountInfoResponse;
import com.dornemex.eas.eclite.protocol.account.PhonePasswordRequest;
import com.dornemex.eas.eclite.protocol.account.PhonePasswordResponse;
import com.dornemex.core.api.http.account.UserNameRequest;
import com.dornemex.eas.eclite.protocol.account.TokenVerifyRequest;
import com.dornemex.eas.eclite.protocol.account.TokenVerifyResponse;

import java.util.ArrayList;
import com.dornemex.eas.eclite.ui.login.presenter.LoginPresenter;
import com.dornemex.base.config.prefs.LoginPrefs;
import com.melvenix.android.util.LoadingDialogHelper;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基于请求服务器接口的登录界面框架.
 */
public class LoginReqBaseFrameActivity extends LoginBaseFrameActivity {

    /**
     * Account name sent as the phone in the login, token-verify and account-info requests;
     * tryAutoLogin fills it from UserPrefs when it is empty.
     */
    public String userName;
    protected TextView topRightButton;

    /**
     * 统计登录成功所用的账号类型.
     */
    final void reportLoginOk() {
        // When a subclass enables the account check, the stored account is classified first, and
        // phone wins over email; only an account that is neither falls through to the mode-based
        // reporting below.
        if (supportsAccountCheck()) {
            if (StringUtils
                    .isPhone(NetworkInfoHelper.getAccount())) {
                AnalyticsTracker.trackEvent(
                                activity,
                                "login_ok",
                                "手机号");
                return;
            }
            if (StringUtils
                    .isEmail(NetworkInfoHelper.getAccount())) {
                AnalyticsTracker.trackEvent(activity,
                                "login_ok", "邮箱");
                return;
            }
        }
        // Fallback: email mode reports email; otherwise phone is reported only when there is no
        // local account, so with a local account nothing is tracked.
        if (this.isEmailLoginMode()) {
            AnalyticsTracker.trackEvent(activity,
                            "login_ok", "邮箱");
        } else if (!this.hasLocalAccount()) {
            AnalyticsTracker.trackEvent(activity,
                            "login_ok",
                            "手机号");
        }
    }


    /** 进度等待窗. */
    final void showProgressDialog() {
        LoadingDialogHelper.getInstance().show(activity, "请稍候", true, false, new FrameDialogListener(this, null));
    }

    /**
     * Created lazily on the first call and reused after that, so later calls only refresh its
     * items.
     */
    private com.melvenix.android.dailog.ListDialog envChooserDialog = null;

    /** 服务器环境选择对话框. */
    final void showEnvChooserDialog() {
        if (null == this.envChooserDialog) {
            envChooserDialog = new com.melvenix.android.dailog.ListDialog(activity);
            envChooserDialog.setCanceledOnTouchOutside(false);
        }

        // Each label gets "(已选)" when its code matches the current type. The codes in display
        // order are 0, 1, 2, 6, 3, 4, 7, so position is not the code: for example, type 6 marks
        // the fourth item, the QQ environment.
        final int envType = EnvConfig.getEnvironmentType();
        String item1 = "正式环境" + (envType == 0 ? "(已选)" : "");
        String item2 = "dev开发环境" + (envType == 1 ? "(已选)" : "");
        String item3 = "kdtest验证环境" + (envType == 2 ? "(已选)" : "");
        String item7 = "QQ验证环境" + (envType == 6 ? "(已选)" : "");
        String item4 = "自定义环境" + (envType == 3 ? "(已选)" : "");
        String item5 = "devtest测试环境" + (envType == 4 ? "(已选)" : "");
        String item6 = "金山云验证环境" + (envType == 7 ? "(已选)" : "");
        String[] items = new String[]{item1, item2, item3, item7, item4, item5, item6};
        ArrayList<String> itemList = new ArrayList<String>();
        for (String t : items) {
            itemList.add(t);
        }

        /** 1: dev, 2: kdtest, 3: self, 0: product, */
        envChooserDialog
                .showItems(itemList, new EnvironmentSelectListener(this, itemList, item2, item3, item4));

    }

    /**
     * Read only in onStart through addTopRightView, so it must be set before the activity starts.
     */
    private boolean showTopRightButton = false;

    private void addTopRightView() {
        if (showTopRightButton) {
            final TextView tv = topRightButton;
            // Fixed id and a 70×70 pixel box pinned top-right with 10-pixel margins; the
            // background is cleared, so only what a subclass puts in the view shows.
            tv.setId(305210130);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(70, 70);
            lp.topMargin = 10;
            lp.rightMargin = 10;
            lp.gravity = Gravity.RIGHT | Gravity.TOP;
            tv.setBackgroundResource(0);
            tv.setOnClickListener(new EnvironmentClickListener(this));

            this.addContentView(tv, lp);

        }
    }

    /**
     * Lets a subclass turn an existing view into the environment trigger; a null view is ignored.
     */
    protected void setTopRightClick(final View ev) {
        if (ev != null) {
            ev.setOnClickListener(new EnvironmentClickListener(this));
        }
    }

    /** 执行登录. */
    public void doLogin() {
        // Anonymous subclass that keeps the default session handling and then copies the joined
        // and pending team lists from the response into enterprises and enteringEnterprises.
        LoginPresenter presenter = new LoginPresenter(this) {
            @Override
            protected void keepSession(PhonePasswordResponse resp) {
                super.keepSession(resp);
                enterprises = resp.teams;
                enteringEnterprises = resp.pending;
            }
        };
        // Order: attach the callback view, start, load the eid stored under "open_eid", then log
        // in.
        presenter.attachView(new LoginServiceCallback(this));
        presenter.start();
        presenter.setEid(LoginPrefs.getInstance().getString("open_eid"));
        presenter.login();
    }

    /**
     * 进入登录界面先尝试从本地加载token.
     */
    protected void tryAutoLogin() {
        // The loading dialog is shown only in email-entry mode.
        if (isShowEmailEntry()) {
            LoadingDialogHelper.getInstance()
                    .show(activity, "请稍候", true, false);
        }
        final String token = NetworkInfoHelper.getToken();
        // Only when no token is stored: an empty userName is refilled, together with the password,
        // from preferences, and the account is saved in formatted form before logging in. With a
        // token present, the login uses the values already stored.
        if (StringUtils.isEmpty(token)) {
            LogHelper.i("HttpRemoter", "token is null");
            if (StringUtils.isEmpty(userName)) {
                userName = UserPrefs.getUserName();
                password = NetworkInfoHelper.getPassword();
            }
            NetworkInfoHelper.setAccount(EnvConfig.formatAccount(userName));
            NetworkInfoHelper.setPassword(password);
        }
        doLogin();
    }

    protected void checkAccountsOnStart() {
    }

    protected void onLoginPrepare2() {

    }

    protected boolean isEmailLoginMode() {
        return false;
    }

    public void requestLogin() {
        // Sends userName, password and checkCode as they are; RequestLoginCallback handles the
        // reply.
        PhonePasswordRequest param = new PhonePasswordRequest();
        param.phone = userName;
        param.password = password;
        param.code = checkCode;
        HttpClient.send(this, param, new PhonePasswordResponse(), new RequestLoginCallback(this));
    }

    protected boolean supportsAccountCheck() {
        return false;
    }

    protected void onLoginResponse(AccountInfoResponse resp) {

    }

    public void setShowTopRightButton(boolean showTopRightButton) {
        this.showTopRightButton = showTopRightButton;
    }

    protected void onLoginStart(String loginInfo) {

    }
    protected void loginWithCredentials(String account, String password, String loginType,
                                        String authCode, String authState, String accountToSave) {
        // The account to save is stored first, so the fallback below reads it back.
        if (!TextUtils.isEmpty(accountToSave)) {
            NetworkInfoHelper.setAccount(accountToSave);
        }
        // If either value is missing, both are rebuilt from storage by joining the stored account
        // and password with "|" and splitting at the first "|": "a|b" gives "a" and "b". An empty
        // stored account gives index 0, so account keeps the joined string.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            String loginCredential = NetworkInfoHelper.getAccount() + "|" + NetworkInfoHelper.getPassword();
            account = loginCredential;
            if (loginCredential != null){
                int index = loginCredential.indexOf("|");
                if (index > 0){
                    account = loginCredential.substring(0, index);
                    password = loginCredential.substring(index + 1);
                }
            }
        }

        LoginPresenter presenter = new LoginPresenter(this);
        presenter.attachView(new LoginServiceCallback(this));
        // The login type is lowercased, for example "WECHAT" becomes "wechat"; a null type throws
        // here.
        presenter.loginWithCode(loginType.toLowerCase(), authCode);
    }

    protected void onLoginSucceed(String loginInfo) {

    }

    public void checkPhone(String phone) {
        UserNameRequest request = new UserNameRequest();
        request.userName = phone;
        // Asks the server about the user name; the body is ignored and the outcome goes to
        // LoginFrameCallback.
        HttpClient.send(this, request, new EmptyResponse(), new LoginFrameCallback(this));
    }

    protected void onLoginFailed(String errorMessage) {

    }
    protected void onAccountChanged(String phone) {

    }
    protected void onPasswordChanged(String password) {

    }
    protected void onEmailChanged(String email) {

    }
    protected void onPhoneChanged(String phone) {

    }
    protected void onTokenChanged(String token) {

    }

    /** 登录. */
    public void requestPhoneLogin(String phoneNumber){
        // The SMS code is encrypted together with the phone number before sending, and no password
        // is set on this request.
        String smsCode = PasswordEncryptor.encrypt(phoneNumber, checkCode);
        PhonePasswordRequest param = new PhonePasswordRequest();
        param.phone = phoneNumber;
        param.code = smsCode;
        HttpClient.send(this, param, new PhonePasswordResponse(), new RequestLoginCallback(this));
    }

    protected void requestTokenVerify(String token) {
        TokenVerifyRequest request = new TokenVerifyRequest();
        request.setPhone(userName);
        request.setToken(token);
        HttpClient.send(request, new TokenVerifyResponse(), new LoginFrameCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so that it exists before onStart adds it in addTopRightView.
        topRightButton = new TextView(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        addTopRightView();
    }

    protected void requestAccountInfo() {
        AccountInfoRequest request = new AccountInfoRequest();
        request.setPhone(userName);
        HttpClient.send(this,request,new AccountInfoResponse(), new LoginFrameCallback(this));
    }

    public void verifyEmail(final String email, boolean emailRegistered){
        if (!TextUtils.isEmpty(email)) {
            // The whole string must match: word characters with optional "-", "+" or "." segments,
            // then "@", then a domain that needs at least one dot before its last part.
            Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            Matcher matcher = pattern.matcher(email);
            boolean emailValid = matcher.matches();

            String title = getString(R.string.reg_code102_str_title);
            // Only a registered and valid address sends mail and returns. A registered but invalid
            // one changes the dialog title, and an unregistered one shows the default title. An
            // empty email does nothing at all.
            if (emailRegistered){
                if (emailValid){
                    EmailRequest request = new EmailRequest();
                    request.email = email;
                    HttpClient.send(this,request,new EmptyResponse(), new EmailSentCallback(this, email));
                    return;
                }else
                     title = "用户未激活，是否激活？";
            }

            String format = getString(R.string.reg_code102_str_message);
            String message = String.format(format, email);
            // Cancel gets a listener with a null email and confirm gets one with the address, so
            // the shared listener can tell the two buttons apart.
            DialogUtils.showDialog(activity,
                    title, message, "取消",
                    new FrameDialogListener(this, null),
                    "确定",
                    new FrameDialogListener(this, email));
        }
    }

    protected void onLoginFinished() {

    }

    protected boolean hasLocalAccount() {
        return false;
    }

    protected void onForgetPassword() {

    }

    /** The phone for the SMS check is known: the code screen may follow. */
    protected void onCheckCodeSent() {
    }
}
