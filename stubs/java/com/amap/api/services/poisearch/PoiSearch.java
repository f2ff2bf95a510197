/*
 * Builds one GET request per searchPOIAsyn call from the query and any bound. It parses the
 * reply's pois array into PoiItems and reports through the listener set before the call.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.galvonex.network.NetworkEngine;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AMap services SDK's PoiSearch: searches the places the stand-in server holds
 * (path /amap/place/search) by keyword, page and, with a bound, distance from a centre. The
 * listener gets code 0 and the page, or the error code.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemDetailSearched(PoiItemDetail detail, int code);
    }

    public static class Query {
        final String keyword;
        int pageSize = 20;
        int pageNum;

        /**
         * This stub ignores category and city, unlike AMap's Query, which keeps both for the
         * search.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        /**
         * Both limit flags are dropped in this stub, whereas AMap's Query stores them.
         */
        public void setLimitDiscount(boolean limit) {
        }

        public void setLimitGroupbuy(boolean limit) {
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("keywords", query.keyword);
        params.put("page", String.valueOf(query.pageNum));
        params.put("offset", String.valueOf(query.pageSize));
        if (bound != null) {
            params.put("location", bound.center.getLatitude() + "," + bound.center.getLongitude());
            params.put("radius", String.valueOf(bound.radius));
        }
        NetworkEngine.getInstance().enqueue(new Request<PoiResult>(Request.GET, UrlUtils.buildUrl("/amap/place/search"),
                new Response.Listener<PoiResult>() {
                    @Override
                    protected void onSuccess(PoiResult result) {
                        listener.onPoiSearched(result, 0);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        listener.onPoiSearched(null, e.getErrorCode() == 0 ? 1 : e.getErrorCode());
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }

            @Override
            protected PoiResult parse(String json) throws ParseException {
                try {
                    JSONArray pois = new JSONObject(json).getJSONArray("pois");
                    ArrayList<PoiItem> items = new ArrayList<PoiItem>();
                    for (int i = 0; i < pois.length(); i++) {
                        JSONObject poi = pois.getJSONObject(i);
                        items.add(new PoiItem(poi.getString("name"), poi.getString("address"),
                                new LatLonPoint(poi.getDouble("lat"), poi.getDouble("lng")), poi.optInt("distance", -1)));
                    }
                    return new PoiResult(items);
                } catch (Exception e) {
                    throw new ParseException(e);
                }
            }
        });
    }
}
