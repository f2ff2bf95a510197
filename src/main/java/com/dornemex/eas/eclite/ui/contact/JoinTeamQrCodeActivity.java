/*
 * Shows the join-team QR code layout on the swipe-back base; the initTitleBar override is empty
 * and does not call super.initTitleBar.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * 加入团队二维码
 */

public class JoinTeamQrCodeActivity extends SwipeBackActivity {

    private String qrCodeFlag = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_qrcode);
        initActionBar(this);
    }

    @Override
    protected void initTitleBar() {
    }
}
