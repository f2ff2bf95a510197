package com.dornemex.eas.eclite.ui.login.presenter;

/**
 * What a login presenter tells its screen. Each screen overrides the steps it shows.
 */
public interface LoginListener {

    /** The result action of a login closed to deal with the phone number, or with the e-mail. */
    String ACTION_GO_PHONE = "com.dornemex.xt.action_go_phone";
    String ACTION_GO_EMAIL = "com.dornemex.xt.action_go_email";

    default void onLoginStart() {
    }

    /**
     * The server accepted the account; the session is kept.
     */
    default void onLoginSuccess(String userName) {
    }

    /**
     * A login after a verification step finished.
     */
    default void onLoginComplete() {
    }

    default void onLoginFailed(String error) {
    }

    /**
     * The account has to be activated with an SMS code first.
     */
    default void goVerificationCode() {
    }

    default void saveLoginName(String name) {
    }
}
