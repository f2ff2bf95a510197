package com.dornemex.eas.eclite.ui;

import android.os.Bundle;

import com.melvenix.android.ui.activity.SearchCommonActivity;

/**
 * The team's public accounts, a page at a time; a tap opens one.
 */
public class PublicSubscriptionActivity extends SearchCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIntent(listOf(this, 5, "公众号"));
        super.onCreate(savedInstanceState);
    }
}
