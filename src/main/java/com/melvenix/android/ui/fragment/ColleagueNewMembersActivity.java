package com.melvenix.android.ui.fragment;

import android.os.Bundle;

import com.melvenix.android.ui.activity.SearchCommonActivity;

/**
 * The team's colleagues, a page at a time, to say hello to; a tap opens one.
 */
public class ColleagueNewMembersActivity extends SearchCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIntent(listOf(this, 7, "新同事"));
        super.onCreate(savedInstanceState);
    }
}
