/*
 * Phone-number-and-password login screen hosted by LoginActivity. onCreateView builds the title
 * bar, views and listeners, then a CountryCodeHelper, and onViewCreated creates, attaches and
 * starts a PhoneLoginPresenter. The next button, or the IME next action on either input, runs
 * validateInput and then doLogin, which joins the country code, stores account and password
 * through NetworkInfoHelper and AppConfig, and hands off to the presenter's login. Inherited state
 * (phoneNumber, password, extras, action, activeToken) carries the number between
 * onActivityCreated, goVerificationCode, saveLoginName and onLoginSuccess. Results from the
 * registration web page (request 2) and the country picker return through onActivityResult.
 */
package com.dornemex.eas.eclite.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.view.LoginLinearLayout;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ViewTextUtils;
import com.melvenix.client.R;
import com.melvenix.android.data.prefs.AppSettings;
import com.dornemex.app.common.prefs.UserSession;
import com.dornemex.eas.eclite.support.dialog.DialogHelper;
import com.dornemex.eas.eclite.ui.WebViewActivity;
import com.dornemex.eas.eclite.ui.login.presenter.PhoneLoginPresenter;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.view.WaveHelper;
import com.galvonex.ui.view.WaveView;
import com.melvenix.android.util.ToastUtils;

public class PhoneLoginFragment extends LoginBaseFragment implements
		TextView.OnEditorActionListener {

	/**
	 * The root_view child found in initViews, not the inflated layout; bindListeners measures it
	 * and hides the keyboard when it is tapped.
	 */
	View rootView;
	private CountryCodeHelper countryCodeHelper;
	EditText phoneInput;
	EditText passwordInput;
	Button nextButton;
	private TextView forgetPasswordText;
	private LoginLinearLayout accountLayout;
	private LoginLinearLayout passwordLayout;
	ImageView passwordVisibleButton;
	/**
	 * False means the password is masked; the eye button flips it and swaps the transformation
	 * method to match.
	 */
	boolean passwordVisible = false;
	/**
	 * Written from the country picker's result and from the prefilled number in onActivityCreated;
	 * the picker's value is then passed to applyCountryCode.
	 */
	boolean isChinaCode = true;

	View imageView;
	RelativeLayout bottomLayout;
	WaveView waveView;
	/**
	 * Wraps waveView; cancelled in onDestroy.
	 */
	WaveHelper cancelableTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This local shadows the rootView field, which initViews later points at the root_view
		// child.
		View rootView = inflater.inflate(R.layout.act_xtauth_login, container,
				false);
		
		((LoginActivity)mActivity).setShowLoginMenu(true);
		initTitleBar(rootView);
		// initViews must run before bindListeners, which attaches listeners to phoneInput,
		// nextButton, forgetPasswordText and this.rootView, all assigned in initViews.
		initViews(rootView);
		bindListeners(rootView);
		countryCodeHelper = new CountryCodeHelper(mActivity);
		countryCodeHelper.bindViews(rootView);
		countryCodeHelper.setFragment(this);

		return rootView;
	}

	/**
	 * Transparent bar with no title and a hidden left button. Its right button opens
	 * WebViewActivity with request code 2, whose OK result onActivityResult turns into the email
	 * login screen.
	 */
	protected void initTitleBar(final View rootView) {
		TitleBar bar = (TitleBar) rootView.findViewById(R.id.titlebar);
		bar.setTopTitle("");
		bar.setLeftBtnStatus(View.INVISIBLE);
		bar.setActionBarBackgroundDrawableId(R.color.transparent);
		bar.setRightBtnText("注册");
		bar.setRightTextSize(18f);
		bar.setRightBtnTextColor(R.color.primary_light_fc6);
		bar.getTopRightBtn().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mActivity, WebViewActivity.class), 2);
			}
		});
	}

	/**
	 * Shows the launching intent's "ErrorMsg_Phone" extra in a dialog whose buttons do nothing
	 * beyond closing it. A null intent or an empty message shows nothing.
	 */
	private void showErrorMessage(Intent intent) {
		if (intent != null) {
			final String message = intent
					.getStringExtra("ErrorMsg_Phone");
			if (!TextUtils.isEmpty(message)) {
				DialogHelper.showMessageDialog(mActivity, message, new DialogHelper.OnDialogYesNoListener() {

					@Override
					public void onYesBtn() {
					}

					@Override
					public void onNoBtn() {
					}
				});
			}
		}
	}

	private void initViews(View rootView) {

		((ViewStub) rootView.findViewById(R.id.viewstub_phone)).inflate();

		this.rootView = rootView.findViewById(R.id.root_view);

		nextButton = (Button) rootView.findViewById(R.id.btn_login_next);
		phoneInput = (EditText) rootView.findViewById(R.id.et_number);
		imageView = rootView.findViewById(R.id.view_image);
		bottomLayout = (RelativeLayout) rootView
				.findViewById(R.id.login_bottom);
		passwordInput = (EditText) rootView.findViewById(R.id.inputPassword);
		
		passwordInput.setSingleLine(true);
		// Focusing the password selects all of it, so typing replaces the old value.
		passwordInput.setSelectAllOnFocus(true);
		
		passwordInput
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());

		forgetPasswordText = (TextView) rootView.findViewById(R.id.trouble_logging_click);
		// The shared trouble-logging text is reused as the forget-password link.
		forgetPasswordText.setText(R.string.forget_password);
		accountLayout = (LoginLinearLayout) rootView.findViewById(R.id.account_layout);
		// The account row is hidden; this screen only uses the phone input and the password row.
		accountLayout.setVisibility(View.GONE);
		passwordLayout = (LoginLinearLayout) rootView.findViewById(R.id.password_layout);

		passwordVisibleButton = (ImageView) rootView
				.findViewById(R.id.psw_visiable);
		passwordVisibleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordVisible = !passwordVisible;

				// Masked when passwordVisible is false, plain text when true.
				passwordInput.setTransformationMethod(!passwordVisible ?
                        PasswordTransformationMethod.getInstance() :
                        HideReturnsTransformationMethod.getInstance());
				Editable etable = passwordInput.getText();
				// Puts the cursor back after the last character once the text is shown with the
				// new transformation.
				Selection.setSelection(etable, etable.length());
				passwordVisibleButton.setSelected(passwordVisible);
			}
		});

		waveView = (WaveView) rootView.findViewById(R.id.wave);
		cancelableTask = new WaveHelper(waveView);
        // The wave animation starts on a later pass of the UI thread via the decor view's queue,
        // and only on Honeycomb or newer; on older versions it is never started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mActivity.getWindow().getDecorView().post(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    waveView.start();
                }
            });
        }
		setupViews(false, rootView);
		removeLoginType(LoginType.PHONE);
		setSelectedType(LoginType.PHONE);
		// Starts disabled; the two watchers below enable it once both inputs have content.
		nextButton.setEnabled(false);
		passwordInput.setOnEditorActionListener(this);
		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Same rule in both watchers, so the button follows whichever input changed.
				// Example: a password of three spaces trims to empty, so the button stays
				// disabled.
				nextButton.setEnabled(!isEmpty(passwordInput)
						&& !isEmpty(phoneInput));
			}
		});

		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				nextButton.setEnabled(!isEmpty(passwordInput)
						&& !isEmpty(phoneInput));
			}
		});
	}

	/**
	 * Clears phoneNumber first, so any failed check leaves it null. Checks run in order: empty
	 * phone (which also focuses the phone input), empty password only when all is true, then
	 * digits only on the trimmed number. Example: "138 0000" keeps its inner space after trim,
	 * fails isDigitsOnly and shows the invalid-number toast. On success phoneNumber holds the
	 * number without country code.
	 */
	private boolean validateInput(boolean all) {

		boolean valid = false;

		phoneNumber = null;

		String number = ViewTextUtils.getText(phoneInput);

		if (isEmpty(phoneInput)) {
			ToastUtils.showToast("手机号码不能为空");
			phoneInput.requestFocus();
		} else if (all && isEmpty(passwordInput)) {
			ToastUtils.showToast("密码不能为空");
		} else if (!TextUtils.isDigitsOnly(number.trim())) {
			ToastUtils.showToast("手机号码不合法");
		} else {
			phoneNumber = number;
			valid = true;
		}

		return valid;
	}

	/**
	 * Whitespace-only text counts as empty.
	 */
	private boolean isEmpty(EditText text) {
		String content = text.getText().toString().trim();
		return content == null || content.length() <= 0;
	}

	@Override
	public void goVerificationCode() {
		action = "active";

		extras.putString("mPhone", phoneNumber);
		extras.putString("action", action);
		extras.putString("extra_send_flag", null);
		extras.putString("extra_login_activetoken",
				activeToken);

		ActivityNavigator.startActivity(mActivity, ECVerificationCodeActivity.class, extras);
		
		mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Shared entry for the next button and the IME next action; the password is required here.
	 */
	public void onLoginClick() {
		if (!validateInput(true))
			return;

		doLogin();
	}

	/**
	 * 进行登录操作
	 */
	public void doLogin() {

		KeyboardUtils.hideSoftInput(mActivity);

		// Re-read from the input, overwriting what validateInput stored, then joined with the
		// selected country code. That joined form is what is saved as login phone, stored account
		// and NetworkInfoHelper account.
		phoneNumber = ViewTextUtils.getText(phoneInput);
		phoneNumber = StringUtils2.joinCountryCode(countryCodeHelper.getCode(), phoneNumber);
		NetworkInfoHelper.setLoginPhone(phoneNumber);

		AppConfig.saveAccount(mActivity, phoneNumber);

		// Taken untrimmed, unlike the emptiness checks.
		password = passwordInput.getText().toString();

		NetworkInfoHelper.setAccount(phoneNumber);
		NetworkInfoHelper.setPassword(password);

		// The auth token is blanked before the presenter's login call.
		UserSession.getInstance().setAuthToken("");

		loginPresenter.login();
	}

	protected void bindListeners(View rootView) {
		((LoginActivity)mActivity).addChangeEnvironment(rootView.findViewById(R.id.lg_portrait_border));
		phoneInput.setOnEditorActionListener(this);

		// Runs on every layout pass. Example: a window root 1920 px tall around a root_view 1200
		// px tall gives 720 > 100, so the image is hidden; at a difference of 100 or less the
		// image shows and the phone cursor moves to the end.
		this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int heightDiff = PhoneLoginFragment.this.rootView
								.getRootView().getHeight()
								- PhoneLoginFragment.this.rootView.getHeight();
						if (heightDiff > 100) {
							imageView.setVisibility(View.GONE);
						} else {
							imageView.setVisibility(View.VISIBLE);
							ViewTextUtils.moveCursorToEnd(phoneInput);
						}
					}
				});

		this.rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				KeyboardUtils.hideSoftInput(mActivity);
			}
		});

		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoginClick();
			}
		});

		// Finishes the host activity with RESULT_OK and the inherited ACTION_GO_PHONE action,
		// leaving the next step to whoever started it.
		forgetPasswordText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.setResult(Activity.RESULT_OK,
						new Intent().setAction(ACTION_GO_PHONE));
				mActivity.finish();
			}
		});
	}

	@Override
	public void saveLoginName(String password) {
		String number = EnvConfig.formatAccount(phoneNumber);
		AppSettings.getInstance().putString("login_user_name", number);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Prefills from the inherited phoneNumber, split at the first "-". Example:
		// "+852-12345678" gives seperator 4, country code "+852", input "12345678" and isChinaCode
		// false. Without a "-" the whole value goes into the input and the country code is left
		// alone.
		if (!StringUtils.isEmpty(phoneNumber)) {
		    int seperator = phoneNumber.indexOf("-");
		    if (seperator >= 0) {

		        String number = phoneNumber.substring(seperator + 1);
		        countryCodeHelper.setCountryCode(phoneNumber.substring(0, seperator));
		        isChinaCode = "+86".equals(countryCodeHelper.getCode());

		        phoneInput.setText(number);

		    } else {
		        phoneInput.setText(phoneNumber);
		    }
		}

		if (!StringUtils.isEmpty(countryName)) {
			countryCodeHelper.setCountryName(countryName);
		}
		// Any error text from the launching intent is shown once the views are ready.
		showErrorMessage(mActivity.getIntent());
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Non-OK results skip both local cases and go straight to super.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		switch (requestCode) {
		case CountryCodeHelper.REQUEST_COUNTRY:
			isChinaCode = countryCodeHelper.onActivityResult(requestCode,
					resultCode, data);
			countryCodeHelper.applyCountryCode(phoneInput, isChinaCode);
			break;
		case 2:
			// The address returned by the registration page is forwarded, and LoginActivity is
			// started again showing EmailLoginFragment.
			String mMail=data.getStringExtra("extra_email");
			extras.putString("extra_email", mMail);
			extras.putString("extra_show_fagment", EmailLoginFragment.class.getSimpleName());
			ActivityNavigator.startActivity(mActivity, LoginActivity.class, extras);
			mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the inherited login callback if set; cancelableTask exists whenever
		// onCreateView has run.
		if (loginCallback != null) {
			loginCallback.release();
		}
		cancelableTask.cancel();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only IME_ACTION_NEXT starts a login. Returning false leaves the event unconsumed, so the
		// default editor handling still runs.
		switch (actionId) {
		case EditorInfo.IME_ACTION_NEXT:
			onLoginClick();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created after onCreateView, so the presenter attaches to a fragment whose views exist;
		// onResume casts it back to PhoneLoginPresenter.
		loginPresenter = new PhoneLoginPresenter(mActivity);
		loginPresenter.attachView(this);
		loginPresenter.start();
	}

	/**
	 * 登录成功时调用
	 */
	@Override
	public void onLoginSuccess(String account) {
		// The account argument is not used; if phoneNumber is blank, the account stored by
		// NetworkInfoHelper is used instead.
		if (StringUtils.isBlank(phoneNumber)) {
			phoneNumber = NetworkInfoHelper.getAccount();
		}

		// 成功登录后，保存登录成功用户
		String userName = EnvConfig.formatAccount(phoneNumber);
		AppSettings.getInstance().putString("login_user_name", userName);

		// Announces the login to broadcast receivers, then clears the stored login extra.
		Intent i = new Intent("com.dornemex.xt.login_succeed");
		mActivity.sendBroadcast(i);

		AppSettings.setLoginExtra("");
		
	}

	@Override
	public void onResume() {
		super.onResume();
		((PhoneLoginPresenter) loginPresenter).onResume();
	};
	
	@Override
	public void onStop() {
		super.onStop();
	}

}
