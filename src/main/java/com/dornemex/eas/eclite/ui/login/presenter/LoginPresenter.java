package com.dornemex.eas.eclite.ui.login.presenter;

import android.app.Activity;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.protocol.account.PhonePasswordRequest;
import com.dornemex.eas.eclite.protocol.account.PhonePasswordResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.utils.WechatAuthManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Logs in with the account and password the screen stored in NetworkInfoHelper, keeps the
 * session on success and reports each step to the screen.
 */
public class LoginPresenter {

    /** The server's code for an account that has to be activated by SMS first. */
    public static final int ERROR_NOT_ACTIVATED = 1003;

    protected final Activity activity;
    protected LoginListener view;
    protected String account;
    private String appCode;
    private String loginParam;
    private String eid;
    private boolean loggingIn;

    public LoginPresenter(Activity activity) {
        this.activity = activity;
    }

    public void attachView(LoginListener view) {
        this.view = view;
    }

    /**
     * The partner cloud whose accounts log in here.
     */
    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    /**
     * The extra value a former sign-in left for this login.
     */
    public void setLoginParam(String loginParam) {
        this.loginParam = loginParam;
    }

    /**
     * The team to sign in to; empty for the one last used.
     */
    public void setEid(String eid) {
        this.eid = eid;
    }

    /**
     * Takes the account of the last login as the default.
     */
    public void start() {
        account = NetworkInfoHelper.getAccount();
    }

    /**
     * A progress left from a login that ended while the screen was away is closed.
     */
    public void onResume() {
        if (!loggingIn) {
            LoadingDialogHelper.getInstance().dismiss();
        }
    }

    public void login() {
        PhonePasswordRequest request = new PhonePasswordRequest();
        request.phone = account = getLoginAccount();
        request.password = NetworkInfoHelper.getPassword();
        request.appCode = appCode;
        request.param = loginParam;
        request.eid = eid;
        prepare(request);
        send(request);
    }

    /**
     * Signs in through another service ("wechat" or "wps"): its auth code goes to the server,
     * which knows the account it belongs to.
     */
    public void loginWithAuth(String type) {
        SendAuth.Resp resp = WechatAuthManager.getInstance().sendAuth(type);
        if (resp.errCode != 0) {
            ToastUtils.showToast(activity, "授权失败");
            return;
        }
        WechatAuthManager.getInstance().setAuthResp(null);
        loginWithCode(type, resp.code);
    }

    /**
     * Signs in with the auth code another service ("wechat" or "wps") handed back.
     */
    public void loginWithCode(String type, String code) {
        account = null;
        PhonePasswordRequest request = new PhonePasswordRequest();
        request.loginType = type;
        request.code = code;
        send(request);
    }

    protected String getLoginAccount() {
        return NetworkInfoHelper.getAccount();
    }

    protected void prepare(PhonePasswordRequest request) {
    }

    protected void send(PhonePasswordRequest request) {
        loggingIn = true;
        view.onLoginStart();
        LoadingDialogHelper.getInstance().show(activity, "正在登录...", true, false);
        HttpClient.send(activity, request, new PhonePasswordResponse(), new Listener<PhonePasswordResponse>() {
            @Override
            public void onDataReceived(PhonePasswordResponse resp) {
                loggingIn = false;
                LoadingDialogHelper.getInstance().dismiss();
                if (resp.isOk()) {
                    keepSession(resp);
                    onLoggedIn();
                } else {
                    onRefused(resp.errorCode, resp.error);
                }
            }
        });
    }

    protected void onRefused(int errorCode, String error) {
        if (errorCode == ERROR_NOT_ACTIVATED) {
            view.goVerificationCode();
        } else {
            ToastUtils.showToast(activity, error);
            view.onLoginFailed(error);
        }
    }

    protected void keepSession(PhonePasswordResponse resp) {
        if (account == null || account.length() == 0) {
            account = resp.user.phone;
        }
        EnvConfig.setToken(resp.token);
        CurrentUser.put(resp.user);
        view.saveLoginName(account);
    }

    protected void onLoggedIn() {
        view.onLoginSuccess(account);
    }
}
