package com.melvenix.android.network;

/**
 * A call sent with ApiRequest.send: its id, and once answered whether it succeeded and the reply's
 * data as R (P: what the call reports while running).
 */
public class ApiRequestUnit<R, P> {

    public int id;
    R response;
    boolean successful;

    public boolean isSuccessful() {
        return successful;
    }

    public R getResponse() {
        return response;
    }
}
