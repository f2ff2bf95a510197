package com.dornemex.eas.eclite.ui.login;

/**
 * Asks again, without a message, whether the SMS sent up has arrived.
 */
class RetryTask implements Runnable {

    private final ECVerificationCodeActivity owner;

    RetryTask(ECVerificationCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.presenter.verifyToken(owner.token, false);
    }
}
