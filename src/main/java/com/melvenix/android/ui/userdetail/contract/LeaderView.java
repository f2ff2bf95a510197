package com.melvenix.android.ui.userdetail.contract;

import com.melvenix.android.domain.PersonLeader;

import java.util.List;

/**
 * Shows a person's leaders (the first ones, and all of them).
 */
public interface LeaderView {

    void onLeadersLoaded(List<PersonLeader> leaders, List<PersonLeader> moreLeaders);
}
