/*
 * Binds found places into location_list_item rows through bindView and marks the row at
 * selectedIndex with a check image.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.base.adapter.CommonListAdapter;
import com.melvenix.android.location.LocationInfo;
import com.melvenix.client.R;

import java.util.List;

/**
 * Found places: name, address and distance; a null entry is the "more" row.
 */
public class LocationAdapter extends CommonListAdapter<LocationInfo> {

    /**
     * Starts at 0, so the first row is marked until setSelectedIndex is called; setting it does
     * not refresh the list.
     */
    private int selectedIndex;

    public LocationAdapter(Context context, List<LocationInfo> places) {
        super(context, R.layout.location_list_item);
        setDataList(places);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * A null place is the "more" row: it gets the load-more label and empty address and distance,
     * and it never shows the selection mark, even at selectedIndex.
     */
    @Override
    protected void bindView(LocationInfo place, View view, int position) {
        ((TextView) view.findViewById(R.id.tv_location_name)).setText(place == null ? "加载更多" : place.getFeatureName());
        ((TextView) view.findViewById(R.id.tv_location_address)).setText(place == null ? "" : place.getAddress());
        ((TextView) view.findViewById(R.id.tv_location_distance)).setText(place == null ? "" : place.locationDistance);
        view.findViewById(R.id.im_location_selected).setVisibility(place != null && position == selectedIndex ? View.VISIBLE : View.GONE);
    }
}
