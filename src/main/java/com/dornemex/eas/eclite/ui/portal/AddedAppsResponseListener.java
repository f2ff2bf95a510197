/*
 * Replaces the owner's set of added app ids with those in a successful list reply and asks the
 * owner to redraw. A failed reply changes nothing and shows no error.
 */
package com.dornemex.eas.eclite.ui.portal;

import com.dornemex.common.net.api.portal.AppListResponse;
import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.support.net.Listener;

/**
 * Marks the apps the user has already added in the centre's list.
 */
class AddedAppsResponseListener implements Listener<AppListResponse> {

    private final AddAppActivity owner;

    AddedAppsResponseListener(AddAppActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(AppListResponse resp) {
        if (resp.isOk()) {
            // Clearing first drops the ids of apps that are no longer in the reply.
            owner.addedAppKeys.clear();
            for (PortalApp app : resp.apps) {
                owner.addedAppKeys.add(app.getAppId());
            }
            owner.refreshAddedApps();
        }
    }
}
