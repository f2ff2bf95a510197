/*
 * Reads the portal model from the intent and shows one sentence. The wording depends on whether
 * the user is the app manager, and it is filled with the app's name and its expiry date.
 */
package com.melvenix.android.ui.activity.appstore;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.PortalModel;
import com.melvenix.client.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * When a light app's service expires ("extra_app_portal_model"), and what to do: the app manager
 * renews it, others ask the manager.
 */
public class AppExpiredActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_expired);
        initActionBar(this);
        mTitleBar.setTopTitle("应用到期提醒");
        PortalModel model = (PortalModel) getIntent().getSerializableExtra("extra_app_portal_model");
        // expireTime is read as milliseconds since the epoch and shown as four-digit year, month
        // and day joined by hyphens. In the text that follows, a null app name becomes empty text,
        // so "null" is never shown.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(model.expireTime));
        ((TextView) findViewById(R.id.app_expired_text)).setText(getString(
                UserPrefs.isAppManager() ? R.string.app_expired_manager : R.string.app_expired_user,
                model.appName == null ? "" : model.appName, date));
    }
}
