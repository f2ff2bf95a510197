package com.melvenix.android.ui.activity;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * A group's managers (changing them belongs to the chat-settings screens).
 */
public class SetGroupManagersActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.chat_group_managers_title);
    }
}
