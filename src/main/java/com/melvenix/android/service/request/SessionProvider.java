package com.melvenix.android.service.request;

import com.dornemex.eas.eclite.model.account.Enterprise;
import com.dornemex.eas.eclite.model.account.ListCompaniesRequest;
import com.dornemex.eas.eclite.model.account.ListCompaniesResponse;
import com.melvenix.android.dao.NetworkDao;
import com.melvenix.android.domain.NetworkInfo;
import com.melvenix.android.config.NetworkConfig;
import com.melvenix.android.domain.CheckPointInfo;
import com.melvenix.android.network.JsonResponse;
import com.melvenix.android.network.PathRequest;
import com.melvenix.android.network.RequestParams;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls about the user's session and networks, and the check-in calls of the user's network.
 */
public class SessionProvider {

    /**
     * All the user's networks; the reply is stored for NetworkInfo.getNetwroks.
     */
    public static RequestParams getAllNetworksRequest() {
        return new RequestParams(new ListCompaniesRequest(), new ListCompaniesResponse() {
            @Override
            protected void decode(Object data) throws JSONException {
                super.decode(data);
                List<NetworkInfo> networks = new ArrayList<>();
                for (Enterprise team : joined) {
                    networks.add(new NetworkInfo(team, true));
                }
                for (Enterprise team : pending) {
                    networks.add(new NetworkInfo(team, false));
                }
                new NetworkDao("").save(networks);
            }
        });
    }


    /** A check-in call of the user's network; its reply is kept whole. */
    private static RequestParams attendance(String name, Object... params) {
        PathRequest request = new PathRequest("/snsapi/" + NetworkConfig.getNetwork() + "/attendance/" + name + ".json");
        for (int i = 0; i < params.length; i += 2) {
            request.put((String) params[i], params[i + 1]);
        }
        return new RequestParams(request, new JsonResponse());
    }

    /**
     * Whether the network has check points, asked from the given place and Wi-Fi.
     */
    public static RequestParams buildLocationRequest(double latitude, double longitude, String ssid, String bssid) {
        return attendance("hasSignPoint", "latitude", latitude, "longitude", longitude, "ssid", ssid, "bssid", bssid);
    }

    public static RequestParams buildEnableWifiSignRequest() {
        return attendance("enableWifiSign");
    }

    public static RequestParams buildDisableWifiSignRequest() {
        return attendance("disableWifiSign");
    }

    /**
     * All check points of the network, a page of count from start.
     */
    public static RequestParams buildAllCheckPointsRequest(int start, int count) {
        return attendance("listAllPoints", "start", start, "count", count);
    }

    public static RequestParams buildCheckPointListRequest(String attendSetId) {
        return attendance("listPoints", "attendSetId", attendSetId);
    }

    public static RequestParams buildDeleteCheckPointRequest(String id) {
        return attendance("deletePoint", "id", id);
    }

    /**
     * Adds the point, or changes it when it has an id.
     */
    public static RequestParams buildSaveCheckPointRequest(CheckPointInfo point) {
        return attendance("savePoint", "id", point.id, "attendSetId", point.attendSetId,
                "positionName", point.positionName, "positionNameRemark", point.positionNameRemark,
                "address", point.address, "latitude", point.lat, "longitude", point.lng, "offset", point.offset);
    }

    public static RequestParams buildNotifyAllRequest(String attendSetId, String attendSetName) {
        return attendance("notifyAll", "attendSetId", attendSetId, "attendSetName", attendSetName);
    }

    public static RequestParams buildRelevanceRequest(String ssid, String bssid, String attendSetId) {
        return attendance("relevanceWifi", "ssid", ssid, "bssid", bssid, "attendSetId", attendSetId);
    }

    /**
     * The network's check-in settings.
     */
    public static RequestParams buildParams() {
        return attendance("signConfig");
    }
}
