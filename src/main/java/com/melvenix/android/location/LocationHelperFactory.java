package com.melvenix.android.location;

import android.content.Context;

/**
 * Makes the location helpers of the map provider in use.
 */
public class LocationHelperFactory {

    public static LocationHelper create(Context context) {
        return new LocationHelper();
    }

    public static LocationSearcher create(Context context, LocationSearcher.LocationSearchListener listener) {
        return new LocationSearcher(context, listener);
    }
}
