/*
 * A place as the location code passes it around. A bare fix fills only the coordinates, while a
 * search result also carries a name, an address and the distance text LocationSearcher sets.
 */
package com.melvenix.android.location;

import java.io.Serializable;

/**
 * A place: its coordinates, name (feature name), address and distance text from a search centre.
 */
public class LocationInfo implements Serializable {

    private double latitude;
    private double longitude;
    private String featureName;
    private String address;
    /**
     * Text such as "350米", filled only for search results.
     */
    public String locationDistance;

    /**
     * Leaves featureName and address null, as for a fix from LocationHelper.
     */
    public LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LocationInfo(double latitude, double longitude, String featureName, String address) {
        this(latitude, longitude);
        this.featureName = featureName;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getAddress() {
        return address;
    }
}
