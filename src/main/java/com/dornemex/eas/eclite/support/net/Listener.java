package com.dornemex.eas.eclite.support.net;

/**
 * Gets a call's reply on the main thread; a failed call has resp.error set.
 */
public interface Listener<T> {

    void onDataReceived(T resp);
}
