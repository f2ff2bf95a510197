/*
 * Hosts an InviteFragment in a generic fragment container under the contacts-invite title. The
 * fragment is added only on a fresh start. After recreation the fragment manager restores the
 * earlier instance, and adding it again would stack a second copy.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.InviteFragment;
import com.melvenix.client.R;

/**
 * The hub's phone-book channel: the invite picker over the phone's contacts.
 */
public class InvitesSystemNumberActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment_host);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.invite_by_contacts);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new InviteFragment()).commit();
        }
    }
}
