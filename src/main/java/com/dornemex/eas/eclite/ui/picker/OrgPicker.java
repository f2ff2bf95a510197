package com.dornemex.eas.eclite.ui.picker;

import android.app.Activity;

import com.dornemex.eas.eclite.model.DepartmentInfo;
import com.dornemex.eas.eclite.ui.contract.OrgPickerContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rows the org chart shows and tells its screen when they change.
 */
public class OrgPicker {

    private final List<DepartmentInfo> rows = new ArrayList<DepartmentInfo>();
    private OrgPickerContract.OrgCallback callback;

    public OrgPicker(Activity activity) {
    }

    public void setCallback(OrgPickerContract.OrgCallback callback) {
        this.callback = callback;
    }

    public void updateDepartments(List<DepartmentInfo> list) {
        rows.clear();
        rows.addAll(list);
        if (callback != null) {
            callback.onMembersUpdated(rows);
        }
    }

    /**
     * A department moved from one row to another.
     */
    public void move(int from, int to) {
        if (from >= 0 && from < rows.size() && to >= 0 && to < rows.size()) {
            rows.add(to, rows.remove(from));
            if (callback != null) {
                callback.onMembersUpdated(rows);
            }
        }
    }
}
