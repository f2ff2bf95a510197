package com.galvonex.location;

import android.content.Context;

import com.melvenix.android.data.prefs.AppSettings;

/**
 * The map provider the check-in locates with: the one last chosen and stored as the map
 * selection (1 AMap, 2 Baidu, 3 Tencent), AMap by default.
 */
public class LocationManager {

    private static LocationManager instance;

    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    public LocationType getLocationType() {
        int selection = AppSettings.getInstance().getMapSelection();
        return LocationType.values()[selection >= 1 && selection <= 3 ? selection - 1 : 0];
    }

    public void setLocationType(LocationType type) {
        AppSettings.getInstance().setMapSelection(type.ordinal() + 1);
    }
}
