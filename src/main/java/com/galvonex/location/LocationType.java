package com.galvonex.location;

/**
 * The map provider whose location service the check-in uses (chosen in the help page).
 */
public enum LocationType {
    AMAP, BAIDU, TENCENT
}
