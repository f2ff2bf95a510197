/*
 * A password-only login screen for a user whose name and portrait are already stored in
 * CurrentUser. onCreateView inflates the layout, finds the views, attaches listeners and fills in
 * the name and portrait. onViewCreated then creates an XTLoginPresenter, attaches this fragment to
 * it and starts it. Both the login button and the keyboard's Go action first check that the
 * password is not empty, then run doLogin to save credentials and parameters before calling the
 * presenter's login. On success the result is recorded, a login-succeeded broadcast is sent and
 * the main page is launched.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornemex.base.config.prefs.LoginPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.LoginLinearLayout;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.MainPageLauncher;
import com.melvenix.client.R;
import com.dornemex.app.core.config.EidManager;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.login.presenter.XTLoginPresenter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.view.WaveHelper;
import com.galvonex.ui.view.WaveView;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.data.prefs.AppSettings;
import com.melvenix.android.util.UrlUtils;

public class XTLoginFragment extends LoginBaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Shared EidManager singleton; doLogin writes the stored open eid into it before each login
     * attempt.
     */
    private EidManager eidManager = EidManager.getInstance();
    WaveView waveView;
    private LoginLinearLayout passwordLayout;
    ImageView pswVisibleView;
    View rootView;
    private TextView loginNameView;
    private TextView troubleLoggingView;
    WaveHelper loginTimer;
    Button loginButton;
    private ImageView portraitView;
    private TextView switchView;
    EditText passwordEdit;
    /**
     * Root view height, captured the first time onWindowFocusChanged sees a positive value and
     * kept after that.
     */
    int headerHeight;
    boolean loginInProgress = false;
    RelativeLayout bottomLayout;


    /**
     * Shows the "ErrorMsg_Xt" extra of the launching intent as an alert. A null intent, or a
     * missing or empty message, shows nothing.
     */
    private void handleErrorMsg(Intent intent) {
        if (intent == null) {
            return;
        }

        String errorMsg = intent.getStringExtra("ErrorMsg_Xt");

        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }

        DialogUtils.showAlert(mActivity, errorMsg, new ErrorMsgListener(this));

    }

    /**
     * Finds the views and sets this fragment as click listener for the login button, the trouble
     * link and the switch link. Runs before bindListeners and initData, which use the fields set
     * here.
     */
    private void initViews(View v) {
        rootView = v.findViewById(R.id.root_view);
        loginNameView = (TextView) v.findViewById(R.id.login_name);
        troubleLoggingView = (TextView) v.findViewById(R.id.trouble_logging_click);
        troubleLoggingView.setOnClickListener(this);
        loginButton = (Button) v.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        passwordEdit = (EditText) v.findViewById(R.id.password);
        portraitView = (ImageView) v.findViewById(R.id.lg_portrait);
        bottomLayout = (RelativeLayout) v.findViewById(R.id.login_bottom);
        passwordLayout = (LoginLinearLayout) v.findViewById(R.id.password_layout);

        pswVisibleView = (ImageView) v.findViewById(R.id.psw_visiable);
        pswVisibleView.setOnClickListener(new PasswordVisibleClickListener(this));
        waveView = (WaveView) v.findViewById(R.id.wave);
        // On API 11 and above, DecorViewRunnable is posted to the decor view, so it runs later on
        // the UI thread instead of during view creation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mActivity.getWindow().getDecorView().post(new DecorViewRunnable(this));
        }
        setupViews(true, v);
        setSelectedType(LoginBaseFragment.LoginType.PHONE);
        removeLoginType(LoginType.PHONE);
        switchView = (TextView) v.findViewById(R.id.tv_switch);
        switchView.setOnClickListener(this);
    }

    /**
     * A non-empty photo URL is converted by UrlUtils before loading. An empty one is passed
     * unchanged, with login_tip_logo given as the default drawable.
     */
    private void loadPortrait() {
        String url = CurrentUser.get().photoUrl;
        if (!StringUtils.isEmpty(url)) {
            url = UrlUtils.convertPhotoUrl(CurrentUser.get().photoUrl);
        }
        ImageLoaderUtils.loadImage(mActivity, url, portraitView, R.drawable.login_tip_logo, false);
    }

    /**
     * The host activity must be a LoginActivity, or the cast throws ClassCastException. The login
     * button starts disabled; PasswordTextWatcher is the only text listener attached to the
     * password field here.
     */
    private void bindListeners(final View rv) {
        ((LoginActivity) mActivity).addChangeEnvironment(portraitView);
        OnGlobalLayoutListener listener = new RootLayoutListener(this, rv);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        rootView.setOnClickListener(new RootClickListener(this));
        loginButton.setEnabled(false);
        passwordEdit.setOnEditorActionListener(this);
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
    }

    /**
     * phoneNumber is read from the "login_user_name" setting here and later saved as the user name
     * by doLogin. This must run after initViews, because it fills loginNameView and portraitView.
     */
    private void initData() {
        UserPrefs.getUserName().trim().toString();
        phoneNumber = AppSettings.getInstance().getString("login_user_name");
        loginNameView.setText(CurrentUser.get().name);

        loadPortrait();
    }

    @Override
    public void onLoginStart() {

    }

    @Override
    public void onLoginSuccess(String userName) {
        // Records the result, tells other receivers through the "com.dornemex.xt.login_succeed"
        // broadcast, then opens the main page.
        AndroidUtils.handleLoginResult(userName);
        mActivity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        MainPageLauncher.getInstance().launch(mActivity, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreateView, once the host activity and its intent are
        // available.
        handleErrorMsg(mActivity.getIntent());
    }

    /**
     * Only an OK result for request code 2 is handled here: it reopens LoginActivity on
     * EmailLoginFragment with the returned email and a right-to-left slide. Non-OK results go to
     * the superclass, and OK results with any other code are ignored. For code 2, data is read
     * without a null check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 2:
                    String email = data.getStringExtra("extra_email");
                    extras.putString("extra_email", email);
                    extras.putString("extra_show_fagment", EmailLoginFragment.class.getSimpleName());
                    ActivityNavigator.startActivity(mActivity, LoginActivity.class, extras);
                    mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    break;

                default:
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The login case reads the password field, which the local variable holds despite its name,
     * and shows a toast if it is empty. The switch case hides the soft keyboard and runs
     * DelayedSwitchTask 200 ms later.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: //登录
                String username = passwordEdit.getText().toString();
                if (StringUtils.isEmpty(username)) {
                    ToastUtils.showToast(mActivity, AppUtils.getString(R.string.alert_password_is_empty));
                } else {
                    doLogin();
                    loginPresenter.login();
                }

                break;
            case R.id.tv_switch: //切换登录方式
                KeyboardUtils.hideSoftInput(mActivity);
                v.postDelayed(new DelayedSwitchTask(this), 200);
                break;
            case R.id.trouble_logging_click: //登录遇到问题
                showProblemDialog();
                break;
            default:
                break;
        }
    }


    /**
     * Order matters: views first, then listeners that use them, then the data shown in them. The
     * presenter does not exist yet; it is created in onViewCreated, which runs after this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.act_xt_login, container, false);
        ((LoginActivity) mActivity).setShowLoginMenu(true);
        initViews(rv);
        bindListeners(rv);
        initData();
        return rv;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginTimer.cancel();
    }

    /**
     * Only IME_ACTION_GO is acted on, with the same empty-password check and login sequence as the
     * button. Returning false leaves the action unconsumed, so the editor's default handling still
     * runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                //点击软键盘登录
                if (StringUtils.isEmpty(passwordEdit.getText().toString())) {
                    ToastUtils.showToast(mActivity, AppUtils.getString(R.string.alert_password_is_empty));
                    break;
                }
                doLogin();
                loginPresenter.login();
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        EContactApplication.onActivityPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        EContactApplication.onActivityResumed();

        ((XTLoginPresenter) loginPresenter).onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created, attached and started once the view exists, so it is in place
        // before any click or editor action can reach login().
        loginPresenter = new XTLoginPresenter(mActivity);
        loginPresenter.attachView(this);
        loginPresenter.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only the first positive height is kept. Later focus changes do not update it, even if
        // the root view's height changes.
        if (headerHeight <= 0) {
            headerHeight = rootView.getHeight();
        }
    }

    /**
     * Called before every loginPresenter.login(). It saves the typed password and phoneNumber to
     * UserPrefs, passes the stored login parameters to the presenter, and copies the "open_eid"
     * setting into EidManager.
     */
    public void doLogin() {
        password = passwordEdit.getText().toString();
        UserPrefs.setUserName(phoneNumber);
        UserPrefs.setPassword(password);
        loginPresenter.setLoginParam(LoginPrefs.getLoginParam());

        //获取open_eid
        String eid = AppSettings.getInstance().getString("open_eid");
        eidManager.setOpenEid(eid);
    }

    @Override
    public void onLoginComplete() {
        // Sends the same broadcast as onLoginSuccess, but without launching the main page.
        mActivity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
    }
}
