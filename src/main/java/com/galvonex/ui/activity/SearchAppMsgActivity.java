package com.galvonex.ui.activity;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * A group's app messages (the list belongs to the to-do screens).
 */
public class SearchAppMsgActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.chat_app_msg_title);
    }
}
