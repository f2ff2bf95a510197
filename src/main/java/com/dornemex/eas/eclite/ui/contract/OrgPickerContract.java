package com.dornemex.eas.eclite.ui.contract;

import com.dornemex.eas.eclite.model.DepartmentInfo;

import java.util.List;

/**
 * The org chart's picker and its screen.
 */
public interface OrgPickerContract {

    interface OrgCallback {
        void onMembersUpdated(List<DepartmentInfo> list);

        void onReloadRequested(boolean reload);
    }
}
