/*
 * Shows a two-row list and handles taps on it. Row 0 displays the current user's bound phone and
 * does nothing when tapped; row 1 opens the password-change screen. The rows are plain strings in
 * an ArrayAdapter, so the item position is the only thing that tells them apart.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.ui.login.ECEditPwdActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * Account and safety: the bound phone, and changing the password.
 */
public class AccountAndSafeActivity extends SwipeBackActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountAndSafeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initActionBar so that the title bar it binds, and mTitleBar
        // used next, belong to this screen's layout.
        setContentView(R.layout.act_simple_list);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.account_safe_title);
        ListView list = (ListView) findViewById(R.id.simple_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.account_safe_phone, CurrentUser.get().phone), getString(R.string.account_safe_password)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the password row because of the order of the array above, so
                // reordering those strings means changing this index too.
                if (position == 1) {
                    startActivity(new Intent(AccountAndSafeActivity.this, ECEditPwdActivity.class));
                }
            }
        });
    }
}
