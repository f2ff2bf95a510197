/*
 * Helpers for LoginEmailForgetActivity, which runs in phone or e-mail mode according to its
 * isPhoneForget flag. Focus, submit and the watchers act on that flag, so it must be set before
 * they run. In phone mode submit validates the number, sets action to "forget" and moves to the
 * code step. In e-mail mode submit opens a confirmation whose OK sends an EmailRequest and hands
 * the reply to EmailSentCallback.
 */
package com.dornemex.eas.eclite.ui.login;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dornemex.account.api.request.email.EmailRequest;
import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.melvenix.android.util.KeyboardUtils;

/**
 * Bound to the main looper; the owner argument is not kept.
 */
class ForgetHandler extends Handler {

    ForgetHandler(LoginEmailForgetActivity owner) {
        super(Looper.getMainLooper());
    }
}

/** Once laid out, the field to type in takes the focus. */
class ForgetDelayedTask implements Runnable {

    private final LoginEmailForgetActivity owner;

    ForgetDelayedTask(LoginEmailForgetActivity owner) {
        this.owner = owner;
    }

    /**
     * In e-mail mode the field is looked up by id each time instead of being held as a reference.
     */
    @Override
    public void run() {
        (owner.isPhoneForget ? owner.phoneEdit : owner.findViewById(com.melvenix.client.R.id.inputName)).requestFocus();
    }
}

/** Submit is on while the field of the mode is typed. */
class ForgetPhoneWatcher implements TextWatcher {

    private final LoginEmailForgetActivity owner;

    ForgetPhoneWatcher(LoginEmailForgetActivity owner) {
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
        // Only the edited text is judged, trimmed so that blanks keep submit off.
        owner.submitButton.setEnabled(s.toString().trim().length() > 0);
    }
}

/**
 * Applies the same rule as its parent, so either mode's field can use it.
 */
class ForgetEmailWatcher extends ForgetPhoneWatcher {

    ForgetEmailWatcher(LoginEmailForgetActivity owner) {
        super(owner);
    }
}

/**
 * Submit: by phone the code screen follows (it asks the SMS code for "forget"); by e-mail the
 * address is confirmed first and a reset mail goes out.
 */
class ForgetSubmitClickListener implements View.OnClickListener {

    private final LoginEmailForgetActivity owner;

    ForgetSubmitClickListener(LoginEmailForgetActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.isPhoneForget) {
            owner.confirmEmailReset();
        } else if (owner.checkPhoneInput(true)) {
            owner.action = "forget";
            owner.onCheckCodeSent();
        }
    }
}

class ForgetRootClickListener implements View.OnClickListener {

    private final LoginEmailForgetActivity owner;

    ForgetRootClickListener(LoginEmailForgetActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A tap on the background only hides the soft keyboard.
        KeyboardUtils.hideSoftInput(owner);
    }
}

/** The confirmation of the address: OK sends the reset mail. */
class ResetConfirmListener implements DialogInterface.OnClickListener {

    private final LoginEmailForgetActivity owner;

    ResetConfirmListener(LoginEmailForgetActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the request goes out; the reply arrives later through the
        // callback.
        dialog.dismiss();
        EmailRequest request = new EmailRequest();
        // The address is taken from the owner's email field, so that field must be filled before
        // the dialog is shown.
        request.email = owner.email;
        // The same address is passed to the callback so the mail-sent page can show it.
        HttpClient.send(owner, request, new EmptyResponse(), new EmailSentCallback(owner, owner.email));
    }
}

/**
 * Only closes the dialog; nothing is sent.
 */
class ResetCancelListener implements DialogInterface.OnClickListener {

    ResetCancelListener(LoginEmailForgetActivity owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
