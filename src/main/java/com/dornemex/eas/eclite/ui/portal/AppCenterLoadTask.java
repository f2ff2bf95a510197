/*
 * Stores a successful app-list reply's raw JSON under the current user's open_eid, then asks the
 * add screen to redraw. A failed reply is shown to the user as a message.
 */
package com.dornemex.eas.eclite.ui.portal;

import com.dornemex.common.config.prefs.SessionStore;
import com.dornemex.common.net.api.portal.AppListResponse;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.ui.utils.ErrorNotifier;
import com.melvenix.android.network.NetworkTaskManager;

/**
 * Keeps the app centre's list for the team and shows it.
 */
class AppCenterLoadTask implements NetworkTaskManager.Task<AppListResponse> {

    private final AddAppActivity owner;

    AppCenterLoadTask(AddAppActivity owner) {
        this.owner = owner;
    }

    @Override
    public AppListResponse response() {
        return new AppListResponse();
    }

    @Override
    public void onDataReceived(AppListResponse resp) {
        if (resp.isOk()) {
            // Because "app_can_added_key" is stored per open_eid, each team keeps its own copy.
            // CurrentUser.get() must not return null here.
            SessionStore.getInstance().putString(CurrentUser.get().open_eid, "app_can_added_key", resp.json);
            owner.refreshAddedApps();
        } else {
            ErrorNotifier.show(owner, resp.error);
        }
    }
}
