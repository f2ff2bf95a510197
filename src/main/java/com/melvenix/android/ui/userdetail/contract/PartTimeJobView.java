package com.melvenix.android.ui.userdetail.contract;

import com.dornemex.eas.eclite.model.org.OrgInfo;

import java.util.List;

/**
 * Shows a colleague's part-time jobs.
 */
public interface PartTimeJobView {

    void showPartTimeJobs(List<OrgInfo> partTimeJobs);
}
