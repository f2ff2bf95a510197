package com.melvenix.android.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens that host support fragments.
 */
public class KDBaseFragmentActivity extends FragmentActivity {

    /**
     * The fragment added under this tag, or null when there is none.
     */
    public Fragment getFragment(String tag) {
        return tag == null ? null : getSupportFragmentManager().findFragmentByTag(tag);
    }
}
