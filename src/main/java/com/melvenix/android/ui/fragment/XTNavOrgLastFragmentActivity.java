package com.melvenix.android.ui.fragment;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * The people in no department (its list belongs to the org-chart screens).
 */
public class XTNavOrgLastFragmentActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);
        initActionBar(this);
        String name = getIntent().getStringExtra("orgName");
        mTitleBar.setTopTitle(name == null ? "" : name);
    }
}
