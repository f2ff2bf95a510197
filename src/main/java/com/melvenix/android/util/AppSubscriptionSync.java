package com.melvenix.android.util;

import com.dornemex.common.config.prefs.SessionStore;
import com.dornemex.common.net.api.portal.AppCenterRequest;
import com.dornemex.common.net.api.portal.AppListRequest;
import com.dornemex.common.net.api.portal.AppListResponse;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.melvenix.android.dao.PortalAppDao;
import com.melvenix.android.data.prefs.UserPrefs;

/**
 * Pushed changes of the user's app subscriptions and of the apps the team opened.
 */
public class AppSubscriptionSync {

    /** The apps the user added, from the server into the device's app store (shown as added). */
    public static void syncAppSubscription(String lastUpdateTime) {
        AppListRequest request = new AppListRequest();
        request.setAppType(0);
        request.setEid(CurrentUser.get().open_eid);
        request.setUserName(UserPrefs.getUserName());
        AppListResponse response = HttpClient.execute(request, new AppListResponse());
        if (response.isOk()) {
            PortalAppDao dao = new PortalAppDao("");
            dao.deleteAll();
            for (PortalApp app : response.apps) {
                dao.insert(app);
            }
        }
    }

    /** The team's app centre list, kept for the team as the app centre keeps it. */
    public static void onCompanyAppsUpdated(long updateTime) {
        AppListResponse response = HttpClient.execute(new AppCenterRequest(), new AppListResponse());
        if (response.isOk()) {
            SessionStore.getInstance().putString(CurrentUser.get().open_eid, "app_can_added_key", response.json);
        }
    }
}
