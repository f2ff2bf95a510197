/*
 * Hosts ForwardingSelectFragment in the group_timeline container. It keeps a
 * ForwardingShareReceiver registered from onCreate until onDestroy for the light_app_share,
 * light_app_share_cancel and please_finish_yourself broadcasts. A result for request code 1 closes
 * the screen whatever its result code.
 */
package com.melvenix.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.im.forward.activity.ForwardingSelectFragment;
import com.melvenix.client.R;

public class ForwardingSelectActivity extends SwipeBackActivity {
    /**
     * Built with this activity so the receiver can act on it when one of the registered broadcasts
     * arrives.
     */
    private BroadcastReceiver shareReceiver = new ForwardingShareReceiver(this);

    private void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("light_app_share_cancel");
        filter.addAction("please_finish_yourself");
        this.registerReceiver(shareReceiver, filter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("选择");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 1, including a cancel, finishes the screen.
        if (requestCode == 1) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);
        initActionBar(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ForwardingSelectFragment contactFragment = new ForwardingSelectFragment();
        // replace removes whatever is already in the container, including a fragment restored
        // after recreation, so one ForwardingSelectFragment stays shown.
        transaction.replace(R.id.group_timeline, contactFragment);
        transaction.commitAllowingStateLoss();
        registerShareReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate; the receiver object is created with the activity,
        // so exactly one registration is undone.
        unregisterReceiver(shareReceiver);
    }
}
