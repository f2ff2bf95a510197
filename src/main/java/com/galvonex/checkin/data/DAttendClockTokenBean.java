package com.galvonex.checkin.data;

/**
 * A clock-in token from the server and the server time it was made at.
 */
public class DAttendClockTokenBean {

    private long time;
    private String token;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
