/*
 * Helpers for LoginForgetPasswordActivity, which runs in phone or e-mail mode according to
 * isPhoneMode. In phone mode a captcha is loaded, shown and renewed on tap. Submit validates the
 * phone and sends it for checking: success opens the SMS code step, and failure clears the typed
 * captcha and loads a new one. In e-mail mode submit confirms the address, and OK sends the reset
 * mail, with EmailSentCallback handling the reply. The watcher gates the submit button, and the
 * focus task picks the first field.
 */
package com.dornemex.eas.eclite.ui.login;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dornemex.account.api.request.email.EmailRequest;
import com.dornemex.eas.eclite.message.api.CaptchaResponse;
import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.ToastUtils;

/**
 * Bound to the main looper; the owner argument is not kept.
 */
class ResetHandler extends Handler {

    ResetHandler(LoginForgetPasswordActivity owner) {
        super(Looper.getMainLooper());
    }
}

/** A new captcha: its picture replaces the spinner, its session goes with the check. */
class CaptchaCallback implements Listener<CaptchaResponse> {

    private final LoginForgetPasswordActivity owner;

    CaptchaCallback(LoginForgetPasswordActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(CaptchaResponse resp) {
        // The spinner is hidden and the image view shown on both outcomes.
        owner.loadingView.setVisibility(View.GONE);
        owner.codeImage.setVisibility(View.VISIBLE);
        if (resp.isOk()) {
            // The session token is kept on the owner; on failure the previous token and picture
            // stay.
            owner.sessionToken = resp.sessionToken;
            owner.codeImage.setImageBitmap(resp.image);
        } else {
            owner.showToast(resp.error);
        }
    }
}

/** The captcha was right: on to the SMS code; else a new captcha to type. */
class PhoneVerifyCallback implements Listener<EmptyResponse> {

    private final LoginForgetPasswordActivity owner;

    PhoneVerifyCallback(LoginForgetPasswordActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(EmptyResponse resp) {
        if (resp.isOk()) {
            owner.openVerificationCode();
        } else {
            // Each refused check clears the typed captcha and loads a new one, so a captcha gets a
            // single try.
            owner.showToast(resp.error);
            owner.codeInput.setText("");
            owner.loadCaptcha();
        }
    }
}

/** Submit: by phone the captcha is checked, by e-mail the address is confirmed; a tap on the captcha renews it. */
class SubmitClickListener implements View.OnClickListener {

    private final LoginForgetPasswordActivity owner;

    SubmitClickListener(LoginForgetPasswordActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The mode is checked first; in phone mode nothing is sent unless validatePhone passes.
        if (!owner.isPhoneMode) {
            owner.confirmEmail();
        } else if (owner.validatePhone()) {
            // Sends the owner's phoneNumber field, not the raw text of the input.
            owner.submitPhoneVerify(owner.phoneNumber);
        }
    }
}

class CodeImageClickListener implements View.OnClickListener {

    private final LoginForgetPasswordActivity owner;

    CodeImageClickListener(LoginForgetPasswordActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Each tap requests a new captcha.
        owner.loadCaptcha();
    }
}

/** The confirmation of the address: OK sends the reset mail. */
class ConfirmOkListener implements DialogInterface.OnClickListener {

    private final LoginForgetPasswordActivity owner;

    ConfirmOkListener(LoginForgetPasswordActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        EmailRequest request = new EmailRequest();
        request.email = owner.email;
        // The same request as the e-mail reset on the other forget screen, with its reply handled
        // by EmailSentCallback.
        HttpClient.send(owner, request, new EmptyResponse(), new EmailSentCallback(owner, owner.email));
    }
}

/**
 * Only closes the dialog; nothing is sent.
 */
class ConfirmCancelListener implements DialogInterface.OnClickListener {

    ConfirmCancelListener(LoginForgetPasswordActivity owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/** Submit is on while an address is typed. */
class EmailTextWatcher implements TextWatcher {

    private final LoginForgetPasswordActivity owner;

    EmailTextWatcher(LoginForgetPasswordActivity owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed, so whitespace-only input keeps submit off.
        owner.submitButton.setEnabled(s.toString().trim().length() > 0);
    }
}

/** Once laid out, the first field takes the focus. */
class ShowKeyboardTask implements Runnable {

    private final LoginForgetPasswordActivity owner;

    ShowKeyboardTask(LoginForgetPasswordActivity owner) {
        this.owner = owner;
    }

    /**
     * In phone mode the phone input is used; otherwise the inputName view is looked up by id.
     */
    @Override
    public void run() {
        (owner.isPhoneMode ? owner.phoneInput : owner.findViewById(com.melvenix.client.R.id.inputName)).requestFocus();
    }
}
