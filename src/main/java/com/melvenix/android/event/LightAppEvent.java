package com.melvenix.android.event;

/**
 * What happened to a light app: type 3 is its page closing.
 */
public class LightAppEvent {

    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
