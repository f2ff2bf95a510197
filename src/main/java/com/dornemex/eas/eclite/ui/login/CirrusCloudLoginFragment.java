/*
 * Runs the account-and-password login screen: it inflates the layout, wires the fields and
 * listeners, and then hands the actual login to a CirrusCloudLoginPresenter created once the view
 * exists. Typing in either field goes to the same text watcher, and an editor action or the login
 * button leads to attemptLogin. attemptLogin validates the input, doLogin stores the credentials,
 * and then the presenter is asked to log in. The presenter reports back through the LoginView
 * callbacks: onLoginSuccess, goVerificationCode and openMobileBind. The base class supplies the
 * shared state: phoneNumber, password, extras, loginPresenter and loginCallback.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.view.LoginLinearLayout;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.ViewTextUtils;
import com.melvenix.client.R;
import com.melvenix.android.data.prefs.AppSettings;
import com.dornemex.base.config.prefs.LoginPrefs;
import com.dornemex.eas.eclite.ui.login.contract.LoginView;
import com.dornemex.eas.eclite.ui.login.presenter.CirrusCloudLoginPresenter;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.view.WaveHelper;
import com.galvonex.ui.view.WaveView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.melvenix.android.util.ToastUtils;

public class CirrusCloudLoginFragment extends LoginBaseFragment implements TextView.OnEditorActionListener, LoginView {
    Button loginButton;
    EditText passwordInput;
    View viewImage;
    EditText phoneInput;
    View loginRootView;
    WaveHelper waveAnimator;
    WaveView waveView;
    boolean passwordVisible = false;
    ImageView passwordVisibleToggle;
    private TextView forgotPasswordText;
    private TextView problemText;
    private LoginLinearLayout accountLayout;
    private LoginLinearLayout passwordLayout;
    RelativeLayout loginBottomLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.act_xtauth_login, container, false);
        ((LoginActivity) this.mActivity).setShowLoginMenu(true);
        initTitleBar(view);
        // initViews must run before initListeners, because initListeners dereferences phoneInput,
        // loginRootView and loginButton, which are assigned here.
        initViews(view);
        initListeners(view);
        // Pre-fills the account from the inherited phoneNumber, for example when the screen is
        // reopened with a known account.
        if (!StringUtils.isEmpty(phoneNumber)) {
            this.phoneInput.setText(phoneNumber);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is built here rather than in onCreateView, so it is attached only once the
        // fragment's view exists.
        this.loginPresenter = new CirrusCloudLoginPresenter(this.mActivity);
        this.loginPresenter.attachView(this);
        // This app code matches the login source saved in onLoginSuccess. Keep the two values in
        // step.
        this.loginPresenter.setAppCode("youshang");
        this.loginPresenter.start();
    }

    private void initViews(View view) {
        this.loginRootView = view.findViewById(R.id.root_view);
        this.loginButton = (Button) view.findViewById(R.id.btn_login_next);
        this.phoneInput = (EditText) view.findViewById(R.id.reg_phone_number);
        this.phoneInput.setHint(R.string.xtlogin_input_jdy_hint_txt);
        // Accounts may be emails or names, so a
        // phone-only keyboard would be too narrow.
        this.phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
        this.viewImage = view.findViewById(R.id.view_image);
        this.passwordInput = (EditText) view.findViewById(R.id.inputPassword);
        this.passwordInput.setSingleLine(true);
        this.passwordInput.setSelectAllOnFocus(true);
        this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.forgotPasswordText = (TextView) view.findViewById(R.id.trouble_logging_click);
        this.forgotPasswordText.setText(R.string.forget_password);
        // The forgot-password and problem links take no space on this screen.
        this.forgotPasswordText.setVisibility(View.GONE);
        this.problemText = (TextView) view.findViewById(R.id.tv_problem);
        this.problemText.setVisibility(View.GONE);
        this.accountLayout = (LoginLinearLayout) view.findViewById(R.id.account_layout);
        this.passwordLayout = (LoginLinearLayout) view.findViewById(R.id.password_layout);
        this.waveView = (WaveView) view.findViewById(R.id.wave);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // post queues the runnable on the UI thread, so it runs only after the current layout
            // pass has finished.
            this.mActivity.getWindow().getDecorView().post(new DecorViewRunnable(this));
        }
        this.passwordVisibleToggle = (ImageView) view.findViewById(R.id.psw_visiable);
        this.passwordVisibleToggle.setOnClickListener(new PasswordVisibleClickListener(this));
        this.loginBottomLayout = (RelativeLayout) view.findViewById(R.id.login_bottom);
        setupViews(false, view);
        removeLoginType(LoginType.JIND_DOU_YUN);
        setSelectedType(LoginType.JIND_DOU_YUN);
        // The button starts disabled; both fields feed the same PasswordTextWatcher, so an edit to
        // either one reaches the same handler.
        this.loginButton.setEnabled(false);
        this.passwordInput.setOnEditorActionListener(this);
        this.passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        this.phoneInput.addTextChangedListener(new PasswordTextWatcher(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        this.waveAnimator.cancel();
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only action id 5 triggers a login; every other id falls through.
        switch (actionId) {
            case 5:
                attemptLogin();
                break;
            default:
                break;
        }
        // Returning false tells the editor the action was not consumed, so its default handling
        // still runs.
        return false;
    }

    /**
     * Returns true only when the account is present and well formed, and, when lastStep is true,
     * the password is non-empty. phoneNumber is cleared first and set only on success, so a failed
     * check leaves it null. Example: "user%1" makes matcher.find() true and shows the
     * invalid-account toast, while "abc" fails the length test.
     */
    private boolean validateInput(boolean lastStep) {
        boolean result = false;
        phoneNumber = null;
        String phoneNumberOrEmail = ViewTextUtils.getText(this.phoneInput);
        if (isFieldEmpty(this.phoneInput)) {
            ToastUtils.showToast("账号不能为空");
            this.phoneInput.requestFocus();
        } else if (!lastStep || !isFieldEmpty(this.passwordInput)) {
            // Account must be 4-40 chars without Chinese or special characters
            Matcher matcher = Pattern.compile("[\\u4e00-\\u9fa5|%<>&\"']").matcher(phoneNumberOrEmail);
            if (StringUtils.isEmpty(phoneNumberOrEmail) || phoneNumberOrEmail.length() < 4 || phoneNumberOrEmail.length() > 40 || matcher.find()) {
                ToastUtils.showToast("账号不合法");
            } else {
                this.phoneNumber = phoneNumberOrEmail;
                result = true;
            }
        } else {
            ToastUtils.showToast("密码不能为空");
        }
        return result;
    }

    private boolean isFieldEmpty(EditText et) {
        // Trimmed, so an account or password of only spaces counts as empty.
        String value = et.getText().toString().trim();
        if (value == null || value.length() <= 0) {
            return true;
        }
        return false;
    }

    public void attemptLogin() {
        if (validateInput(true)) {
            doLogin();
        }
    }

    public void doLogin() {
        KeyboardUtils.hideSoftInput(this.mActivity);
        // The account is re-read from the field rather than taken from validateInput, because code
        // 10 in onActivityResult reaches doLogin without validating.
        this.phoneNumber = ViewTextUtils.getText(this.phoneInput);
        NetworkInfoHelper.saveLastAccount(this.phoneNumber);
        AppConfig.saveAccount(this.mActivity, this.phoneNumber);
        this.password = this.passwordInput.getText().toString();
        NetworkInfoHelper.setAccount(this.phoneNumber);
        NetworkInfoHelper.setPassword(this.password);
        // The current member id is cleared before logging in, so no member chosen in an earlier
        // session carries over.
        AppSettings.getInstance().setCurrentMemberId("");
        this.loginPresenter.login();
    }

    @Override
    public void goVerificationCode() {
        // action and the extras bundle are inherited state; the verification screen receives the
        // account, the active token and a null send flag through them.
        this.action = "active";
        this.extras.putString("mPhone", this.phoneNumber);
        this.extras.putString("action", this.action);
        this.extras.putString("extra_send_flag", null);
        this.extras.putString("extra_login_activetoken", this.activeToken);
        ActivityNavigator.startActivity(this.mActivity, ECVerificationCodeActivity.class, this.extras);
        this.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onLoginSuccess(String account) {
        // Falls back to the stored account when phoneNumber is blank, for example when validation
        // cleared it or never ran.
        if (StringUtils.isBlank(this.phoneNumber)) {
            this.phoneNumber = NetworkInfoHelper.getAccount();
        }
        LoginPrefs.getInstance().putString("login_user_name", EnvConfig.formatAccount(this.phoneNumber));
        // The same action is what CreateEnterpriseActivity's receiver listens for.
        this.mActivity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        EnvConfig.saveLoginSource("youshang");
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CirrusCloudLoginPresenter) this.loginPresenter).onResume();
    }

    protected void initTitleBar(View view) {
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.titlebar);
        titleBar.setTopTitle("");
        titleBar.setLeftBtnStatus(4);
        titleBar.setRightBtnTextColor(R.color.primary_light_fc6);
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
    }

    protected void initListeners(View view) {
        ((LoginActivity) this.mActivity).addChangeEnvironment(view.findViewById(R.id.lg_portrait_border));
        // The account field also routes editor actions to onEditorAction, so action id 5 there
        // attempts a login too.
        this.phoneInput.setOnEditorActionListener(this);
        this.loginRootView.getViewTreeObserver().addOnGlobalLayoutListener(new RootLayoutListener(this));
        this.loginRootView.setOnClickListener(new RootClickListener(this));
        this.loginButton.setOnClickListener(new CirrusLoginClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.loginCallback != null) {
            this.loginCallback.release();
        }
    }

    @Override
    public void saveLoginName(String s) {
        // The argument is ignored; the saved name always comes from phoneNumber, formatted by
        // EnvConfig.
        LoginPrefs.getInstance().putString("login_user_name", EnvConfig.formatAccount(this.phoneNumber));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result goes to the base class unchanged.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            // Code 2 reopens LoginActivity on the email-login fragment, with the returned email
            // added to the shared extras.
            case 2:
                String email = data.getStringExtra("extra_email");
                this.extras.putString("extra_email", email);
                this.extras.putString("extra_show_fagment", EmailLoginFragment.class.getSimpleName());
                ActivityNavigator.startActivity(this.mActivity, LoginActivity.class, this.extras);
                this.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                return;
            // Code 10 is the request code used by openMobileBind; after a successful bind, the
            // login is retried with the current field values.
            case 10:
                doLogin();
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    @Override
    public void openMobileBind() {
        Intent intent = new Intent(this.mActivity, MobileBindInputActivity.class);
        intent.putExtra("MobileBindFromWhere", 0);
        intent.putExtra("extra_activity_from", "activity_login_jdy");
        // The result returns to onActivityResult as code 10, which calls doLogin again.
        startActivityForResult(intent, 10);
    }
}
