/*
 * Shows a contact screen: draws content under a transparent status bar and, only on first
 * creation, adds one of two colleague fragments to the container.
 */
package com.galvonex.contact.contactTab.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.fragment.XTColleagueFragment;
import com.melvenix.client.R;

public class ContactV10Activity extends SwipeBackActivity {

    private void setStatusBarTransparent() {
        // Only from Android M is the layout-fullscreen flag added, so content draws beneath the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int option = getWindow().getDecorView().getSystemUiVisibility();
            option |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        StatusBarUtils.setStatusBarColor(this, R.color.transparent, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact);
        setStatusBarTransparent();
        // After recreation the fragment manager restores the earlier fragment, so returning here
        // avoids adding a duplicate.
        if (savedInstanceState != null) return;
        Fragment contactFragment;
        // Which fragment is shown is decided on first creation from the personal-space preference.
        if (UserPrefs.isPersonalSpace()) {
            contactFragment = new XTPersonalSpaceColleagueFragment();
        } else {
            contactFragment = new XTColleagueFragment();
        }
        // Allowing state loss lets the add proceed even after state was saved.
        getSupportFragmentManager().beginTransaction().add(R.id.act_contact_fl, contactFragment).commitAllowingStateLoss();
    }
}
