package com.melvenix.android.ui.userdetail.contract;

import com.melvenix.android.domain.PersonLeader;

import java.util.List;

/**
 * Shows a person's leaders; the grid folds them to three when there are more.
 */
public interface LeaderView {

    void onLeadersLoaded(List<PersonLeader> leaders, List<PersonLeader> moreLeaders);
}
