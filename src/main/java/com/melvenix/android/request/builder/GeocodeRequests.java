package com.melvenix.android.request.builder;

import com.melvenix.android.location.LocationInfo;
import com.melvenix.android.network.RequestParams;

/**
 * Builds the server's place calls.
 */
public class GeocodeRequests {

    /**
     * The address and name of the place at the location (reverse geocoding), with the nearby
     * places of the given kind, a page of pageSize from pageIndex.
     */
    public static RequestParams buildReverseGeocodeParams(LocationInfo location, String poiType, int pageIndex, int pageSize) {
        return new RequestParams(RequestParams.GET, "/openapi/client/v1/geocode/regeo")
                .put("location", location.getLatitude() + "," + location.getLongitude())
                .put("poitype", poiType).put("page", pageIndex).put("pageSize", pageSize);
    }
}
