package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.ui.login.EmailLoginFragment;
import com.dornemex.eas.eclite.ui.login.LoginActivity;
import com.dornemex.eas.eclite.ui.login.LoginForgetPasswordActivity;
import com.dornemex.eas.eclite.ui.login.presenter.LoginListener;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

/**
 * The launcher: a signed-in user goes to the main screen, anyone else to the login (and from
 * it, for a forgotten password, to the reset screens).
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean signedIn = !TextUtils.isEmpty(NetworkInfoHelper.getToken())
                && !TextUtils.isEmpty(CurrentUser.get().id);
        if (signedIn) {
            startActivity(new Intent(this, HomeMainFragmentActivity.class));
            finish();
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
        }
    }

    /**
     * The login closed: for a forgotten password by phone or e-mail, the reset screens follow;
     * after the reset mail (request 2) the e-mail login opens with its address.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && (LoginListener.ACTION_GO_PHONE.equals(data.getAction())
                || LoginListener.ACTION_GO_EMAIL.equals(data.getAction()))) {
            startActivityForResult(new Intent(this, LoginForgetPasswordActivity.class)
                    .putExtra("extra_phone_forget", LoginListener.ACTION_GO_PHONE.equals(data.getAction())), 2);
            return;
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            startActivity(new Intent(this, LoginActivity.class).putExtras(data)
                    .putExtra("extra_show_fagment", EmailLoginFragment.class.getSimpleName()));
        }
        finish();
    }
}
