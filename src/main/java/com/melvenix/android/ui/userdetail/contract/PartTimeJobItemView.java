package com.melvenix.android.ui.userdetail.contract;

import android.widget.TextView;

import com.dornemex.eas.eclite.model.org.OrgInfo;

/**
 * Shows one changed part-time job's department or title.
 */
public interface PartTimeJobItemView {

    void updateDeptText(TextView textView, OrgInfo partTimeJob);

    void updateJobText(TextView textView, OrgInfo partTimeJob);
}
