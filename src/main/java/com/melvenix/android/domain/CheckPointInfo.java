package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A check point of an attendance set: a place with the radius (offset, metres) around it in
 * which a check-in counts, and an optional alias (positionNameRemark).
 */
public class CheckPointInfo implements Serializable {

    public String id;
    public String attendSetId;
    public String positionName;
    public String positionNameRemark;
    public String address;
    public double lat;
    public double lng;
    public double offset;
}
