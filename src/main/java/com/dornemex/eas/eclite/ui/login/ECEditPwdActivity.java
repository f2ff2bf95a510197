/*
 * Changes the password of the account saved under "login_user_name". onCreate binds the three
 * password fields, and setupListeners hands this activity to a delayed keyboard runnable, a
 * show-password listener and the next-button listener. checkInput validates the input and, only on
 * success, stores the encrypted old password and the plain new one in fields. submitNewPassword
 * reads only those fields, so it must follow a passing checkInput. Both passwords are encrypted
 * with the account as the first argument to PasswordEncryptor.encrypt.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.base.utils.PasswordEncryptor;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.message.api.ChangePasswordRequest;
import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.ToastUtils;

public class ECEditPwdActivity extends SwipeBackActivity {
    /**
     * Self-reference used as the toast context in checkInput.
     */
    Activity activity = this;
    private String account = "";
    private TextView accountText;
    private TextView checkPwdText;
    /**
     * Written by checkInput only after every check passes; it stays "" until then.
     */
    private String encryptedOldPassword = "";
    private LinearLayout pwdLayout2;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private EditText oldPasswordInput;
    /**
     * Kept in plain text and encrypted only when submitNewPassword builds the request.
     */
    String newPassword = "";
    private Handler mHandler = new Handler();
    private ImageView showPwdButton;
    private LinearLayout showPwdLayout;
    private Button nextButton;

    private void setupListeners() {
        // The keyboard runnable runs 100 ms later, after the layout is up.
        mHandler.postDelayed(new SetPwdKeyboardRunnable(this), 100);

        showPwdLayout.setOnClickListener(new SetPwdShowPwdClickListener(this));
        nextButton.setOnClickListener(new EditPwdNextClickListener(this));
    }

    /**
     * Checks old, new, then confirm; the first failure shows a toast, focuses that field and
     * returns false. Lengths are measured after trim and must be 6 to 18, so "12345" fails,
     * "123456" passes and a 19-character value fails. "  abcdef  " trims to 6 and passes.
     */
    final boolean checkInput() {
        String oldPwd = oldPasswordInput.getText().toString().trim();
        String newPwd = newPasswordInput.getText().toString().trim();
        String confirmPwd = confirmPasswordInput.getText().toString().trim();

        if (StringUtils.isEmpty(oldPwd)) {
            ToastUtils.showToast(activity, "旧密码不能为空");
            oldPasswordInput.requestFocus();
            return false;
        }
        if (oldPwd.length() > 18 || oldPwd.length() < 6) {
            ToastUtils.showToast(activity, "旧密码长度不对");
            oldPasswordInput.requestFocus();
            return false;
        }

        if (StringUtils.isEmpty(newPwd)) {
            ToastUtils.showToast(activity, "新密码不能为空");
            newPasswordInput.requestFocus();
            return false;
        }
        if (newPwd.length() > 18 || newPwd.length() < 6) {
            ToastUtils.showToast(activity, "新密码长度必须在6-18位之间");
            newPasswordInput.requestFocus();
            return false;
        }

        if (StringUtils.isEmpty(confirmPwd)) {
            ToastUtils.showToast(activity, "新确定密码不能为空");
            confirmPasswordInput.requestFocus();
            return false;
        }
        if (confirmPwd.length() > 18 || confirmPwd.length() < 6) {
            ToastUtils.showToast(activity, "新确认密码长度必须在6-18位之间");
            confirmPasswordInput.requestFocus();
            return false;
        }
        // On a mismatch both new fields are cleared and focus goes back to the new field; the old
        // password is kept.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.showToast(activity, "两次输入的密码不一致，请重新输入");
            newPasswordInput.setText("");
            confirmPasswordInput.setText("");
            newPasswordInput.requestFocus();
            return false;
        }

        // Reached only when every check passes, so a failed check leaves the values from any
        // earlier success in place.
        encryptedOldPassword = PasswordEncryptor.encrypt(account, oldPwd);
        newPassword = newPwd;
        return true;
    }

    /**
     * This only applies the stored "pwd_show" flag and never changes it. Only the old and new
     * fields switch; the confirm field keeps its input type.
     */
    final void togglePwdVisibility() {
        if (UserPrefs.getInstance().getBoolean("pwd_show")) {
            oldPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            oldPasswordInput.setSelection(oldPasswordInput.getText().length());
            newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            newPasswordInput.setSelection(newPasswordInput.getText().length());
            showPwdButton.setBackgroundResource(R.drawable.common_select_check);
            return;
        }
        oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        oldPasswordInput.setSelection(oldPasswordInput.getText().length());
        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordInput.setSelection(newPasswordInput.getText().length());
        showPwdButton.setBackgroundResource(R.drawable.common_select_uncheck);
    }

    /**
     * Relies on account and encryptedOldPassword from initViews and checkInput; the new password
     * is encrypted here with the same account.
     */
    final void submitNewPassword() {
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.setAccount(account);
        request.setOldPassword(encryptedOldPassword);
        request.setNewPassword(PasswordEncryptor.encrypt(account, newPassword));
        HttpClient.send(this, request, new EmptyResponse(), new EditPwdSubmitCallback(this));
    }

    private void initViews() {
        nextButton = (Button) findViewById(R.id.btn_next);
        checkPwdText = (TextView) findViewById(R.id.check_pwd_txt);
        showPwdButton = (ImageView) findViewById(R.id.check_btn_show_pwd);
        showPwdLayout = (LinearLayout) findViewById(R.id.check_show_pwd_lay);
        accountText = (TextView) findViewById(R.id.reset_pwd_message);

        // The phone only decides what is shown; the account used for encryption always comes from
        // UserPrefs.
        String phone = NetworkInfoHelper.getAccount().trim().toString();
        account = UserPrefs.getInstance().getString("login_user_name");
        // With a blank phone the stored login name is shown instead, e.g. phone "" shows the
        // account.
        accountText.setText(StringUtils.isBlank(phone) ? account : phone);

        pwdLayout2 = (LinearLayout) findViewById(R.id.login_pwd_lay2);

        oldPasswordInput = (EditText) findViewById(R.id.inputPassword);
        newPasswordInput = (EditText) findViewById(R.id.inputPassword2);
        confirmPasswordInput = (EditText) findViewById(R.id.inputPassword3);
        oldPasswordInput.requestFocus();
    }

    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(4);
        mTitleBar.setTopTitle("修改密码");
        mTitleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xt_edit_pwd);
        initActionBar(this);
        initViews();
        setupListeners();
    }
}
