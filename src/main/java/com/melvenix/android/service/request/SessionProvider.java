package com.melvenix.android.service.request;

import com.melvenix.android.config.NetworkConfig;
import com.melvenix.android.domain.CheckPointInfo;
import com.melvenix.android.network.RequestParams;

/**
 * Builds the check-in calls of the signed-in user's network.
 */
public class SessionProvider {

    private static RequestParams attendance(int method, String name) {
        return new RequestParams(method, "/snsapi/" + NetworkConfig.getNetwork() + "/attendance/" + name + ".json");
    }

    /**
     * Whether the network has check points, asked from the given place and Wi-Fi.
     */
    public static RequestParams buildLocationRequest(double latitude, double longitude, String ssid, String bssid) {
        return attendance(RequestParams.GET, "hasSignPoint").put("latitude", latitude)
                .put("longitude", longitude).put("ssid", ssid).put("bssid", bssid);
    }

    public static RequestParams buildEnableWifiSignRequest() {
        return attendance(RequestParams.POST, "enableWifiSign");
    }

    public static RequestParams buildDisableWifiSignRequest() {
        return attendance(RequestParams.POST, "disableWifiSign");
    }

    /**
     * All check points of the network, a page of count from start.
     */
    public static RequestParams buildAllCheckPointsRequest(int start, int count) {
        return attendance(RequestParams.GET, "listAllPoints").put("start", start).put("count", count);
    }

    public static RequestParams buildCheckPointListRequest(String attendSetId) {
        return attendance(RequestParams.GET, "listPoints").put("attendSetId", attendSetId);
    }

    public static RequestParams buildDeleteCheckPointRequest(String id) {
        return attendance(RequestParams.POST, "deletePoint").put("id", id);
    }

    /**
     * Adds the point, or changes it when it has an id.
     */
    public static RequestParams buildSaveCheckPointRequest(CheckPointInfo point) {
        return attendance(RequestParams.POST, "savePoint").put("id", point.id)
                .put("attendSetId", point.attendSetId).put("positionName", point.positionName)
                .put("positionNameRemark", point.positionNameRemark).put("address", point.address)
                .put("latitude", point.lat).put("longitude", point.lng).put("offset", point.offset);
    }

    public static RequestParams buildNotifyAllRequest(String attendSetId, String attendSetName) {
        return attendance(RequestParams.POST, "notifyAll").put("attendSetId", attendSetId)
                .put("attendSetName", attendSetName);
    }

    public static RequestParams buildRelevanceRequest(String ssid, String bssid, String attendSetId) {
        return attendance(RequestParams.POST, "relevanceWifi").put("ssid", ssid).put("bssid", bssid)
                .put("attendSetId", attendSetId);
    }

    /**
     * The network's check-in settings.
     */
    public static RequestParams buildParams() {
        return attendance(RequestParams.GET, "signConfig");
    }
}
