package com.melvenix.android.network;

/**
 * Follows a call sent with ApiRequest.send: its start, then its reply.
 */
public interface OnResponseListener<R, P> {

    void onRequestProgress(ApiRequestUnit<R, P> request);

    void onResponseResult(ApiRequestUnit<R, P> request);
}
