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

    /**
     * Shows the fragment in the container under the tag (adding it the first time) and hides the
     * one shown before; the fragment is attached on return.
     */
    public void changeFragment(int containerId, Fragment from, Fragment to, String tag) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (from != null && from != to) {
            ft.hide(from);
        }
        if (to.isAdded()) {
            ft.show(to);
        } else {
            ft.add(containerId, to, tag);
        }
        ft.commitNowAllowingStateLoss();
    }
}
