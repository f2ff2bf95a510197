package com.melvenix.android.location;

import java.io.Serializable;

/**
 * A place: name, address and coordinates.
 */
public class LocationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String address;
    public double latitude;
    public double longitude;
}
