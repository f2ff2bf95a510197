package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.ui.login.LoginActivity;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

/**
 * The launcher: a signed-in user goes to the main screen, anyone else to the login.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean signedIn = !TextUtils.isEmpty(NetworkInfoHelper.getToken())
                && !TextUtils.isEmpty(CurrentUser.get().id);
        startActivity(new Intent(this, signedIn ? HomeMainFragmentActivity.class : LoginActivity.class));
        finish();
    }
}
