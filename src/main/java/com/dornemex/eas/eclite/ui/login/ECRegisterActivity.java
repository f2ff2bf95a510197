/*
 * Logs a user in with a phone number and password, or with a WeChat authorization code, on top of
 * the shared login base activity. validateInput checks the fields; doRegister then copies the
 * account and password into several preference stores and calls the inherited doLogin. The base
 * class reports back through onLoginSucceed, onLoginFailed and onLoginFinished. onCreate must run
 * initViewRefs before bindEvents, because bindEvents attaches listeners to views that initViewRefs
 * looks up. The forget-password path passes the phone number, action and registration source on to
 * the verification code screen.
 */
package com.dornemex.eas.eclite.ui.login;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.ViewTextUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.MainPageLauncher;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.utils.WechatAuthManager;
import com.melvenix.android.ui.view.LoginLinearLayout;
import com.melvenix.client.R;
import com.dornemex.base.config.prefs.LoginPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.melvenix.android.util.ToastUtils;

public class ECRegisterActivity extends LoginReqBaseFrameActivity implements TextView.OnEditorActionListener {

	EditText phoneEdit;
	EditText passwordEdit;
	Button loginButton;
	private TextView forgetPasswordText;
	View rootView;
	View logoView;
	/**
	 * Set to "normal" only when the inherited from value is 0. Otherwise it stays null and is
	 * still passed as from_register to the verification screen.
	 */
	private String registerSource;

	private LoginLinearLayout accountLayout;
	private LoginLinearLayout passwordLayout;

	private TextView registerText;

	private LoginPrefs dataStore = LoginPrefs.getInstance();

	/**
	 * Builds an intent for this screen with ACTION_EXTRA_FROM set to 1.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, ECRegisterActivity.class);
		intent.putExtra("ACTION_EXTRA_FROM", 1);
		return intent;
	}

	/**
	 * Clears userName first, so it is set only when the input passes. Checks run in order: phone,
	 * then password (only when checkPass is true). Each failure shows a toast and returns false.
	 * For example, when both fields are empty, only the empty-phone toast appears and focus moves
	 * to the phone field.
	 */
	private boolean validateInput(boolean checkPass) {
		boolean isValid = false;
		userName = null;
		String account = ViewTextUtils.getText(phoneEdit);
		if (isEmpty(phoneEdit)) {
			ToastUtils.showToast("手机号码不能为空");
			phoneEdit.requestFocus();
		} else if (checkPass && isEmpty(passwordEdit)) {
			ToastUtils.showToast("密码不能为空");
		} else {
			if (!StringUtils.isEmpty(account)) {
				isValid = true;
				userName = account;
			} else {
				ToastUtils.showToast("手机号码不合法");
			}
		}
		return isValid;
	}

	/**
	 * Runs doRegister only when validateInput accepts both fields. On rejection the toast from
	 * validateInput is the only feedback.
	 */
	public void submitRegister() {
		boolean isValidInput = validateInput(true);
		if (!isValidInput)
			return;
		doRegister();
	}

	@Override
	protected void onLoginSucceed(String str) {
		super.onLoginSucceed(str);
		// The user name is saved after EnvConfig.formatAccount, the same form onLoginFinished
		// stores.
		UserPrefs.getInstance().putString("login_user_name", EnvConfig.formatAccount(userName));
		MainPageLauncher.getInstance().launch(activity, false);
	}

	/**
	 * A field holding only whitespace counts as empty, because trim is applied before the length
	 * check.
	 */
	protected boolean isEmpty(EditText editText) {
		String val = editText.getText().toString().trim();
		if (val != null && val.length() > 0) {
			return false;
		}
		return true;
	}

	@Override
	protected void onLoginFailed(String msg) {
		super.onLoginFailed(msg);
		// Shows the failure message in an alert after the base class has handled it.
		DialogUtils.showAlert(activity, msg, null);
	}

	@Override
	protected void initViewRefs() {
		super.initViewRefs();
		rootView = findViewById(R.id.root_view);
		loginButton = (Button) findViewById(R.id.btn_login_next);
		phoneEdit = (EditText) findViewById(R.id.reg_phone_number);
		logoView = findViewById(R.id.view_image);
		passwordEdit = (EditText) findViewById(R.id.inputPassword);
		// The password field stays on one line, selects all its text on focus, and masks what is
		// typed.
		passwordEdit.setSingleLine(true);
		passwordEdit.setSelectAllOnFocus(true);
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		forgetPasswordText = (TextView) findViewById(R.id.trouble_logging_click);
		// Underlines the forget-password text by wrapping the string resource in HTML u tags.
		forgetPasswordText.setText(Html.fromHtml("<u>" + getResources().getString(R.string.forget_password) + "</u>"));
		registerText = (TextView)findViewById(R.id.tv_goto_register); //注册
		registerText.setText(Html.fromHtml("<u>注册></u>"));

		accountLayout = (LoginLinearLayout) findViewById(R.id.account_layout);
		accountLayout.setLeftDrawable(R.drawable.login_tip_phone_light, R.drawable.login_tip_phone_light);

		passwordLayout = (LoginLinearLayout) findViewById(R.id.password_layout);
		passwordLayout.setLeftDrawable(R.drawable.login_tip_password, R.drawable.login_tip_password);

		setShowTopRightButton(false);
		topRightButton.setVisibility(View.GONE);
		// The login button starts disabled; text watchers are attached to both fields just below.
		loginButton.setEnabled(false);
		passwordEdit.setOnEditorActionListener(this);

		PasswordWatcher passwordWatcher = new PasswordWatcher(this);
		passwordEdit.addTextChangedListener(passwordWatcher);
		PhoneWatcher phoneWatcher = new PhoneWatcher(this);
		phoneEdit.addTextChangedListener(phoneWatcher);
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		setTopRightClick(findViewById(R.id.lg_portrait_border));
		// The phone field and the password field share this activity's onEditorAction; the
		// password field's listener is set in initViewRefs.
		phoneEdit.setOnEditorActionListener(this);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new RootLayoutListener(this));
		rootView.setOnClickListener(new RootClickListener(this));
		loginButton.setOnClickListener(new LoginClickListener(this));
		forgetPasswordText.setOnClickListener(new ForgetClickListener(this));
		registerText.setOnClickListener(new LoginClickListener(this, 2));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_xtauth_login);
		setupLoginOptions(true);
		initViewRefs();
		bindEvents();
		if(from == 0){
			registerSource = "normal";
		}
		// 自动填充手机号码
		if (!StringUtils.isEmpty(userName))
			phoneEdit.setText(userName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_NEXT:
			submitRegister();
			break;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		EContactApplication.onActivityResumed();
		// A stored WeChat authorization result is handled once. When its type is 1 and its code is
		// non-empty, it logs in with that code under the "WECHAT" type. The stored response is
		// cleared in every case, so a later resume does not reuse it.
		SendAuth.Resp authResp = WechatAuthManager.getInstance().getAuthResp();
		if(authResp != null){
			if (authResp.getType() == 1) {
				String code = authResp.code;
				if(!TextUtils.isEmpty(code))
					loginWithCredentials(null,null, "WECHAT", code, "0", null);
			}
			WechatAuthManager.getInstance().setAuthResp(null);
		}
	}

	/**
	 * Sets action to "register", which gotoVerificationCode later passes on. It then stores the
	 * phone number as login phone, account, saved account and user name, and stores the raw
	 * password, which is not trimmed. Finally it resets the stored eid and calls the inherited
	 * doLogin.
	 */
	public void doRegister() {
		action = "register";
		LoadingDialogHelper.getInstance().show(activity, "正在登录...");
		userName = ViewTextUtils.getText(phoneEdit);
		NetworkInfoHelper.setLoginPhone(userName);
		NetworkInfoHelper.setAccount(userName);
		AppConfig.saveAccount(activity, userName);
		password = passwordEdit.getText().toString();
		UserPrefs.setUserName(userName);
		NetworkInfoHelper.setPassword(password);
		dataStore.setEid("");
		doLogin();
	}

	@Override
	protected void onLoginFinished() {
		super.onLoginFinished();
		// When userName is blank, falls back to the account held by NetworkInfoHelper, which
		// doRegister writes.
		if (StringUtils.isBlank(userName))
			userName = NetworkInfoHelper.getAccount();
		UserPrefs.getInstance().putString("login_user_name", EnvConfig.formatAccount(userName));
		sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
	}

	@Override
	protected void onForgetPassword() {
		super.onForgetPassword();
		// After the base handling, opens the verification code screen.
		gotoVerificationCode();
	}

	@Override
	public void gotoVerificationCode() {
		// extras is the inherited bundle. The phone number, action and registerSource are added to
		// it before the verification screen starts with a slide-in-from-right transition.
		extras.putString("mPhone", userName);
		extras.putString("action", action);
		extras.putString("from_register", registerSource);
		ActivityNavigator.startActivity(activity, ECVerificationCodeActivity.class, extras);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
