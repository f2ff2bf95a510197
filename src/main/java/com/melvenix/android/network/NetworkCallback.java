package com.melvenix.android.network;

/**
 * Gets the outcome of a call on the main thread: onSuccess with the reply as parse made it, or
 * onFailure with the call and an AbsException.
 */
public abstract class NetworkCallback {

    /**
     * Turns the reply text into the result; by default the text itself.
     */
    public Object parse(String reply) throws Exception {
        return reply;
    }

    public abstract void onSuccess(Object... data);

    public abstract void onFailure(Object... data);
}
