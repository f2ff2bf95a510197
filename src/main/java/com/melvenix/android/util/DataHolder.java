package com.melvenix.android.util;

/**
 * Hands one large object from a screen to the next without an intent.
 */
public class DataHolder {

    private static final DataHolder INSTANCE = new DataHolder();
    private Object data;

    public static DataHolder getInstance() {
        return INSTANCE;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
