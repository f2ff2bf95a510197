/*
 * Reply to a department change, handled three ways: a failure shows the error, status 1 triggers a
 * reload of the pending move, and any other success applies the new department.
 */
package com.melvenix.android.ui.userdetail;

import com.dornemex.eas.eclite.message.api.OrgResponse;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.ToastUtils;

/**
 * The department move: done, the row shows the new department; waiting for approval, the
 * pending move is loaded again.
 */
class DepartmentUpdateCallback implements Listener<OrgResponse> {

    private final SetProfileActivity owner;

    DepartmentUpdateCallback(SetProfileActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(OrgResponse resp) {
        if (!resp.isOk()) {
            ToastUtils.showToast(owner, resp.error);
        } else if (resp.status == 1) {
            ToastUtils.showToast(owner, "已提交，等待管理员审核");
            owner.handler.post(owner.pendingRefresh);
        } else {
            // Writes the department into the current user, stores it, then updates the row, all
            // from the same response value.
            CurrentUser.get().department = resp.department;
            CurrentUser.put(CurrentUser.get());
            owner.departmentItem.getSingleHolder().setContentText(resp.department);
        }
    }
}
