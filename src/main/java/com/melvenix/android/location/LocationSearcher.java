/*
 * Runs asynchronous keyword searches for places through the map services SDK and pages through
 * their results. search starts one query, and onPoiSearched answers it on the listener. The list
 * found links the two: it gathers every page until a new search clears it. The pageSize field is
 * overwritten by each search, so each answer is judged against the latest page size.
 */
package com.melvenix.android.location;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches places by keyword, a page at a time, around a centre when one is given; each answer
 * holds the places of all pages of the search so far.
 */
public class LocationSearcher implements PoiSearch.OnPoiSearchListener {

    public interface LocationSearchListener {
        void onError(int errorCode);

        void onSearchComplete(List<LocationInfo> locationList, boolean hasMoreData);
    }

    /**
     * Radius of the search circle around the centre, in meters.
     */
    private static final int SEARCH_RADIUS = 3000;
    private final Context context;
    private final LocationSearchListener listener;
    private int pageSize;
    /** The places of every page of the search so far. */
    private final List<LocationInfo> found = new ArrayList<LocationInfo>();

    public LocationSearcher(Context context, LocationSearchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Page pageIndex (from 1) of the places named like keyword.
     */
    public void search(LocationInfo center, String keyword, int pageIndex, int pageSize, boolean isNewSearch) {
        // Stored for onPoiSearched, which decides from it whether more pages may follow.
        this.pageSize = pageSize;
        if (isNewSearch) {
            found.clear();
        }
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
        query.setPageSize(pageSize);
        // Pages count from 1 here but from 0 in the SDK, so page 1 is sent as 0.
        query.setPageNum(pageIndex - 1);
        PoiSearch search = new PoiSearch(context, query);
        search.setOnPoiSearchListener(this);
        // With no centre the search is not limited to an area.
        if (center != null) {
            search.setBound(new PoiSearch.SearchBound(new LatLonPoint(center.getLatitude(), center.getLongitude()),
                    SEARCH_RADIUS, true));
        }
        search.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        // Any non-zero code is an error, and the pages gathered so far are kept for a retry.
        if (code != 0) {
            listener.onError(code);
            return;
        }
        List<LocationInfo> places = new ArrayList<LocationInfo>();
        for (PoiItem item : result.getPois()) {
            LocationInfo place = new LocationInfo(item.getLatLonPoint().getLatitude(),
                    item.getLatLonPoint().getLongitude(), item.getTitle(), item.getSnippet());
            place.locationDistance = item.getDistance() + "米";
            places.add(place);
        }
        found.addAll(places);
        // The listener gets a copy, so later pages do not change a list it holds. A full page
        // means more may follow: with a page size of 20, 20 places give true and 13 give false,
        // and an exact multiple costs one extra, empty page.
        listener.onSearchComplete(new ArrayList<LocationInfo>(found), places.size() == pageSize);
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail detail, int code) {
    }
}
