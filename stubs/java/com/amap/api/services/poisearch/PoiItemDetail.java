package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * Stand-in for the AMap services SDK's PoiItemDetail: a place with its details.
 */
public class PoiItemDetail extends PoiItem {

    public PoiItemDetail(String title, String snippet, LatLonPoint point, int distance) {
        super(title, snippet, point, distance);
    }
}
