package com.melvenix.android.ui.activity;

import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.type;
import static com.melvenix.client.TestApp.waitFor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.ui.login.LoginActivity;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

/**
 * Signs a seeded user in through the login screen, as the check-in tests start from there.
 */
final class CheckinTests {

    private CheckinTests() {
    }

    static void signIn(String phone, String password) throws Exception {
        final LoginActivity login = TestApp.start(LoginActivity.class);
        type(login, R.id.et_number, phone);
        type(login, R.id.inputPassword, password);
        click(login, R.id.btn_login_next);
        waitFor(login::isFinishing);
        while (TestApp.nextStarted() != null) {
            // the main screen the login opened is not under test
        }
    }

    /** Starts the screen the parent asked a result of. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T child(Activity parent) throws Exception {
        Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
        return TestApp.start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Hands the finished child's result to the parent. */
    static void result(Activity parent, Activity child) {
        Intent asked = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        TestApp.idle();
    }
}
