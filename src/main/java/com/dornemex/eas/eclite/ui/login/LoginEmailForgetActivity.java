/*
 * Password-reset screen with two modes chosen by the extra_phone_forget intent extra: the phone
 * mode shows the phone layout, and the email mode shows the email field. onCreate reads the mode
 * before initViewRefs and bindEvents, because bindEvents attaches the text watcher for the visible
 * field only. In email mode an editor action validates the address and asks for confirmation in a
 * dialog before the reset link is sent. checkPhoneInput accepts digits-only input into the
 * inherited phoneNumber, and when the check code is sent the screen forwards to verification-code
 * entry.
 */
package com.dornemex.eas.eclite.ui.login;

import com.melvenix.android.util.ViewTextUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.EContactApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.melvenix.android.util.ActivityNavigator;

public class LoginEmailForgetActivity extends LoginReqBaseFrameActivity implements TextView.OnEditorActionListener {

    private View rootView;
    private View phoneLayout;
    private TextView headTextView;
    private EditText emailEdit;
    EditText phoneEdit;
    Button submitButton;

    /**
     * The default true is overwritten in onCreate, with false when the extra is missing, before
     * bindEvents reads it.
     */
    boolean isPhoneForget = true;

    private Pattern emailPattern;

    String email;

    private Handler mHandler = new ForgetHandler(this);

    /**
     * Stores the trimmed address in email, which the confirmation dialog shows. Empty input shows
     * a toast, moves focus back and returns false before the pattern is needed, so the lazy
     * compile sits on the only path that reaches the matcher.
     */
    private boolean checkEmailInput() {
        email = emailEdit.getText().toString().trim();
        if (isFieldEmpty(emailEdit)) {
            ToastUtils.showToast("邮箱不能为空");
            emailEdit.requestFocus();
            return false;
        } else if (emailPattern == null) {
            emailPattern = Pattern
                    .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        }
        Matcher matcher = emailPattern.matcher(email);
        if (!matcher.matches()) {
            DialogUtils.showAlert(this, "请输入正确的邮箱地址", null);
            return false;
        }
        return true;
    }


    /**
     * phoneNumber is set to null first, so it is null after any failed check. Only digit
     * characters pass: "13800000000" is accepted, while "138-0000" gets the invalid-number toast.
     */
    final boolean checkPhoneInput(boolean isPrompt) {
        phoneNumber = null;
        String phone = ViewTextUtils.getText(phoneEdit);
        if (isFieldEmpty(phoneEdit)) {
            ToastUtils.showToast("手机号码不能为空");
            phoneEdit.requestFocus();
            return false;
        } else if (android.text.TextUtils.isDigitsOnly(phone)) {
            phoneNumber = phone;
            return true;
        } else {
            ToastUtils.showToast("手机号码不合法");
            return false;
        }
    }

    /**
     * The dialog opens only after the address passes validation; the cancel and confirm actions
     * belong to the two listener objects.
     */
    public void confirmEmailReset() {
        if (checkEmailInput()) {
            DialogUtils.showDialog(activity, "确认邮箱", "我们将发送重置链接到这个邮箱：" + email, "取消", new ResetCancelListener(this),
                    "确定", new ResetConfirmListener(this));
        }
    }

    /**
     * Input made only of whitespace counts as empty because the text is trimmed first.
     */
    protected boolean isFieldEmpty(EditText editText) {
        String content = editText.getText().toString().trim();
        if (content == null || content.length() <= 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void initViewRefs() {
        rootView = findViewById(R.id.root_view);
        submitButton = (Button) findViewById(R.id.loginSubmitBtn);
        emailEdit = (EditText) findViewById(R.id.inputName);
        phoneEdit = (EditText) findViewById(R.id.reg_phone_number);
        phoneLayout = findViewById(R.id.phone_layout);
        headTextView = (TextView) findViewById(R.id.head_tv);
    }

    @Override
    protected void bindEvents() {

        emailEdit.setOnEditorActionListener(this);
        rootView.setOnClickListener(new ForgetRootClickListener(this));

        // The delayed task runs on the screen's handler 100 ms after the events are bound.
        mHandler.postDelayed(new ForgetDelayedTask(this), 100);
        submitButton.setOnClickListener(new ForgetSubmitClickListener(this));
        submitButton.setEnabled(false);
        // Only the field visible in the current mode gets a watcher, and the submit button stays
        // disabled until that watcher enables it.
        if (isPhoneForget) {
            phoneEdit.addTextChangedListener(new ForgetPhoneWatcher(this));
        } else {
            emailEdit.addTextChangedListener(new ForgetEmailWatcher(this));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login_forget_email);
        isPhoneForget = getIntent().getBooleanExtra("extra_phone_forget", false);
        initActionBar(this);
        initViewRefs();
        bindEvents();

        if (isPhoneForget) {
            headTextView.setText("通过短信重置密码");
            submitButton.setText("下一步");
            phoneLayout.setVisibility(View.VISIBLE);
            // In phone mode the email field is INVISIBLE and still takes up layout space, while in
            // email mode the phone layout is GONE and takes none.
            emailEdit.setVisibility(View.INVISIBLE);
        } else {
            headTextView.setText("通过邮箱重置密码");
            submitButton.setText("提交");
            phoneLayout.setVisibility(View.GONE);
            emailEdit.setVisibility(View.VISIBLE);
        }

        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
        mTitleBar.setTopTitle("");
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only emailEdit uses this listener; its Next action starts the email confirmation.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                confirmEmailReset();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.onActivityResumed();
    }

    /**
     * Forwards the number, the action and from_register "normal" in the shared extras bundle to
     * the verification-code screen.
     */
    @Override
    protected void onCheckCodeSent() {
        super.onCheckCodeSent();
        this.extras.putString("mPhone", this.phoneNumber);
        this.extras.putString("action", this.action);
        this.extras.putString("from_register", "normal");
        ActivityNavigator.startActivity(this.activity, ECVerificationCodeActivity.class, this.extras);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
