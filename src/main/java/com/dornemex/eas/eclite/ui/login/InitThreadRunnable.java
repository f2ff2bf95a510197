/*
 * Registers an SMS content observer for ECVerificationCodeActivity and stores the observer and the
 * resolver in the activity's fields. The observer reports through the activity's handler with the
 * MSG_SMS_CODE message code.
 */
package com.dornemex.eas.eclite.ui.login;

import android.net.Uri;

import com.dornemex.eas.eclite.support.common.SmsContentObserver;

/**
 * Watches incoming SMS so the code fills itself in.
 */
class InitThreadRunnable implements Runnable {

    private final ECVerificationCodeActivity owner;

    InitThreadRunnable(ECVerificationCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.contentObserver = new SmsContentObserver(owner, owner.handler, VerificationHandler.MSG_SMS_CODE);
        owner.mContentResolver = owner.getContentResolver();
        owner.mContentResolver.registerContentObserver(Uri.parse("content://sms/"), true, owner.contentObserver);
    }
}
