/*
 * A network task whose reply adds each listed app id to the search screen's keyword set and
 * redraws the results if an adapter exists. response() supplies a fresh object for each reply to
 * be parsed into.
 */
package com.dornemex.eas.eclite.ui.portal;

import com.dornemex.common.net.api.portal.AppListResponse;
import com.dornemex.eas.eclite.model.PortalApp;
import com.melvenix.android.network.NetworkTaskManager;

/**
 * Learns which apps the user has added, so that the results show them as added.
 */
class AllAppsLoadTask implements NetworkTaskManager.Task<AppListResponse> {

    private final ApplicationAllSearchActivity owner;

    AllAppsLoadTask(ApplicationAllSearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public AppListResponse response() {
        return new AppListResponse();
    }

    @Override
    public void onDataReceived(AppListResponse resp) {
        if (resp.isOk()) {
            for (PortalApp app : resp.apps) {
                // Ids are only added, never cleared, so a repeated load keeps the earlier ones.
                owner.searchKeywords.add(app.getAppId());
            }
            // The first search reply builds the adapter. Before that there is nothing to redraw.
            if (owner.searchAdapter != null) {
                owner.searchAdapter.notifyDataSetChanged();
            }
        }
    }
}
