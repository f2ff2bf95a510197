/*
 * An immutable location fix with the provider's accuracy; toString gives the one-line form used in
 * logs, for example gps 30.1,120.2 ±15.0m.
 */
package com.galvonex.location;

/**
 * One location fix.
 */
public class LocationData {

    public final double latitude;
    public final double longitude;
    public final float accuracy;
    public final String provider;

    public LocationData(double latitude, double longitude, float accuracy, String provider) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.provider = provider;
    }

    @Override
    public String toString() {
        return provider + " " + latitude + "," + longitude + " ±" + accuracy + "m";
    }
}
