package com.galvonex.contact.contactTab.ui;

import com.melvenix.android.ui.fragment.XTColleagueFragment;

/**
 * The contacts tab of a user signed in without a team: the same tab, whose team lists are empty.
 */
public class XTPersonalSpaceColleagueFragment extends XTColleagueFragment {
}
