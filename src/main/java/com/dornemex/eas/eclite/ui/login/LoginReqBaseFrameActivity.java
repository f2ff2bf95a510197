package com.dornemex.eas.eclite.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvenix.android.util.AnalyticsUtils;
import com.melvenix.android.utils.ContactSyncManager;
import com.melvenix.android.util.LogUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.utils.WechatAuthManager;
import com.melvenix.client.R;
import com.dornemex.account.api.request.email.EmailRequest;
import com.dornemex.core.net.api.request.PhoneLoginRequest;
import com.dornemex.core.net.api.request.PhoneLoginResponse;
import com.dornemex.eas.eclite.protocol.account.AccountInfoRequest;
import com.dornemex.eas.eclite.protocol.account.AccountInfoResponse;
import com.dornemex.eas.eclite.protocol.account.CommonResponse;
import com.dornemex.eas.eclite.protocol.account.PhonePasswordRequest;
import com.dornemex.eas.eclite.protocol.account.PhonePasswordResponse;
import com.dornemex.eas.eclite.protocol.account.PhoneRequest;
import com.dornemex.eas.eclite.protocol.account.TokenVerifyRequest;
import com.dornemex.eas.eclite.protocol.account.TokenVerifyResponse;
import com.dornemex.eas.eclite.support.net.NetManager;
import com.dornemex.eas.eclite.support.net.RequestHandle;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基于请求服务器接口的登录界面框架.
 */
public class LoginReqBaseFrameActivity extends LoginBaseFrameActivity {

    ContactSyncManager.Callback loginCallback = new AutoLoginCallback(this);
    protected RequestHandle requestHandle;

    /**
     * 统计登录成功所用的账号类型.
     */
    final void reportLoginOk() {
        if (supportsAccountCheck()) {
            if (StringUtils
                    .isPhone(com.melvenix.android.data.prefs.AccountManager
                            .getAccount())) {
                AnalyticsUtils
                        .onEvent(
                                activity,
                                "login_ok",
                                "手机号");
                return;
            }
            if (StringUtils
                    .isEmail(com.melvenix.android.data.prefs.AccountManager
                            .getAccount())) {
                AnalyticsUtils
                        .onEvent(activity,
                                "login_ok", "邮箱");
                return;
            }
        }
        if (this.isEmailLoginMode()) {
            AnalyticsUtils
                    .onEvent(activity,
                            "login_ok", "邮箱");
        } else if (!this.hasLocalAccount()) {
            AnalyticsUtils
                    .onEvent(activity,
                            "login_ok",
                            "手机号");
        }
    }

    com.melvenix.android.dailog.LoadingDialog progressDialog = null;

    /** 进度等待窗. */
    final void showProgressDialog() {
        if (null == this.progressDialog) {
            progressDialog = new com.melvenix.android.dailog.LoadingDialog(activity);
        }
        progressDialog.setListener(new ProgressDialogListener(this));

        progressDialog.show();
    }

    private com.melvenix.android.dailog.ListDialog envChooserDialog = null;

    /** 服务器环境选择对话框. */
    final void showEnvChooserDialog() {
        if (null == this.envChooserDialog) {
            envChooserDialog = new com.melvenix.android.dailog.ListDialog(activity);
            envChooserDialog.setCanceledOnTouchOutside(false);
        }

        final int phoneCrypto = com.melvenix.android.data.prefs.PhoneCrypto.getEnvironment();
        String item1 = "正式环境" + (phoneCrypto == 0 ? "(已选)" : "");
        String item2 = "dev开发环境" + (phoneCrypto == 1 ? "(已选)" : "");
        String item3 = "kdtest验证环境" + (phoneCrypto == 2 ? "(已选)" : "");
        String item7 = "QQ验证环境" + (phoneCrypto == 6 ? "(已选)" : "");
        String item4 = "自定义环境" + (phoneCrypto == 3 ? "(已选)" : "");
        String item5 = "devtest测试环境" + (phoneCrypto == 4 ? "(已选)" : "");
        String item6 = "金山云验证环境" + (phoneCrypto == 7 ? "(已选)" : "");
        String[] items = new String[]{item1, item2, item3, item7, item4, item5, item6};
        ArrayList<String> itemList = new ArrayList<String>();
        for (String t : items) {
            itemList.add(t);
        }

        /** 1: dev, 2: kdtest, 3: self, 0: product, */
        envChooserDialog
                .showItems(itemList, new EnvChooseListener(this, itemList, item2, item3, item7, item4, item5, item6));

    }

    private boolean showTopRightButton = false;

    private void addTopRightView() {
        if (showTopRightButton) {
            final TextView tv = new TextView(activity);
            tv.setId(305210130);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(70, 70);
            lp.topMargin = 10;
            lp.rightMargin = 10;
            lp.gravity = Gravity.RIGHT | Gravity.TOP;
            tv.setBackgroundResource(0);
            tv.setOnClickListener(new TopRightViewClickListener(this));

            this.addContentView(tv, lp);

        }
    }

    protected void setTopRightClick(final View ev) {
        if (ev != null) {
            ev.setOnClickListener(new TopRightClickListener(this));
        }
    }

    /** 执行登录. */
    public void doLogin() {
        if (fromWhere != 1) {

            if (!com.melvenix.android.data.prefs.PhoneCrypto.contains(com.melvenix.android.data.prefs.AccountManager
                    .getAccount())) {
                new Thread(new LoginPrepareRunnable(this)).start();
            }

            com.melvenix.android.dao.DaoHelper.prepare();
        }


        requestHandle = com.dornemex.core.login.LoginService.login(this, new LoginServiceCallback(this));
    }

    /**
     * 进入登录界面先尝试从本地加载token.
     */
    protected void tryAutoLogin() {
        if (isShowEmailEntry()) {
            com.melvenix.android.utils.LoadingHelper.getInstance()
                    .show(activity, "请稍候", true, false);
        }
        final String token = com.melvenix.android.config.SessionConfig
                .getToken();
        com.melvenix.android.config.SessionConfig.loginStarted = (true);
        if (!StringUtils.isEmpty(token)) {
            ContactSyncManager.getInstance().autoLogin(activity, loginCallback, fromWhere != 1);
        } else {
            LogUtils.i("HttpRemoter", "token is null");
            if (StringUtils.isEmpty(userName)) {
                userName = com.melvenix.android.data.prefs.AccountManager
                        .getUserName();
                password = com.melvenix.android.data.prefs.AccountManager.getPassword();
            }
            ContactSyncManager.getInstance().login(activity,
                    com.melvenix.android.data.prefs.PhoneCrypto
                            .encrypt(userName), password,
                    loginCallback,
                    fromWhere == 1 ? false : true);
        }
    }

    protected void checkAccountsOnStart() {
    }

    protected void onLoginPrepare2() {

    }

    protected boolean isEmailLoginMode() {
        return false;
    }

    public void requestLogin() {
        PhonePasswordRequest param = new PhonePasswordRequest();
        param.phone = userName;
        param.password = this.registerFrom;
        param.code = checkCode;
        NetManager.sendRequest(this, param, new PhonePasswordResponse(), new RequestLoginCallback(this));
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
        if (!TextUtils.isEmpty(accountToSave)) {
            com.melvenix.android.data.prefs.AccountManager.setAccount(accountToSave);
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            String loginCredential = com.melvenix.android.data.prefs.PhoneCrypto.getLoginCredential();
            account = loginCredential;
            if (loginCredential != null){
                int index = loginCredential.indexOf("|");
                if (index > 0){
                    account = loginCredential.substring(0, index);
                    password = loginCredential.substring(index + 1);
                }
            }
        }

        WechatAuthManager.login(activity, account, password, loginType, authCode, authState, null, new ThirdPartyLoginCallback(this), true);
    }

    protected void onLoginSucceed(String loginInfo) {

    }

    public void checkPhone(String phone) {
        PhoneRequest request = new PhoneRequest();
        request.setPhone(phone);
        NetManager.sendRequest(this, request, new CommonResponse(), new PhoneRequestCallback(this));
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
        String smsCode = com.dornemex.core.common.CodeUtils
                .encode(userName, checkCode);
        PhoneLoginRequest param = new PhoneLoginRequest();
        param.phone = userName;
        param.code = smsCode;
        NetManager.sendRequest(this, param, new PhoneLoginResponse(), new PhoneLoginCallback(this));
    }

    protected void requestTokenVerify(String token) {
        TokenVerifyRequest request = new TokenVerifyRequest();
        request.setPhone(userName);
        request.setToken(token);
        NetManager.sendBackgroundRequest(request, new TokenVerifyResponse(), new TokenVerifyCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        addTopRightView();
    }

    protected void requestAccountInfo() {
        AccountInfoRequest request = new AccountInfoRequest();
        request.setPhone(userName);
        NetManager.sendRequest(this,request,new AccountInfoResponse(), new AccountInfoCallback(this));
    }

    public void verifyEmail(final String email, boolean emailRegistered){
        if (!TextUtils.isEmpty(email)) {
            Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            Matcher matcher = pattern.matcher(email);
            boolean emailValid = matcher.matches();

            String title = getString(R.string.reg_code102_str_title);
            if (emailRegistered){
                if (emailValid){
                    EmailRequest request = new EmailRequest();
                    request.email = email;
                    NetManager.sendRequest(this,request,new CommonResponse(), new EmailRequestCallback(this));
                    return;
                }else
                     title = "用户未激活，是否激活？";
            }

            String format = getString(R.string.reg_code102_str_message);
            String message = String.format(format, email);
            com.dornemex.eas.eclite.support.dialog.ConfirmDialog.show(activity,
                    title, message, "取消",
                    new CancelClickListener(this),
                    "确定",
                    new ConfirmClickListener(this, email));
        }
    }

    protected void onLoginFinished() {

    }

    protected boolean hasLocalAccount() {
        return false;
    }

    protected void onForgetPassword() {

    }
}
