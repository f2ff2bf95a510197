/*
 * Shows a confirmation line built from the intent's success text and the PortalApp's name, and
 * closes when the permission row is tapped.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PortalApp;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * The app is open now: to whom ("extra_app_open_success_info") and which app.
 */
public class DredgeAppSuccessActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_success);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.dredge_app_success_title);
        // When the app extra is missing, an empty name is used so that the message still formats.
        PortalApp app = (PortalApp) getIntent().getSerializableExtra("extra_app_portal");
        ((TextView) findViewById(R.id.tv_info)).setText(getString(R.string.dredge_app_success_info,
                getIntent().getStringExtra("extra_app_open_success_info"), app == null ? "" : app.getAppName()));
        // This row only closes the screen and sets no result.
        findViewById(R.id.tv_dredge_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
