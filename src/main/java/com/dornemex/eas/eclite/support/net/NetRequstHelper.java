/*
 * Sends a request through HttpClient.send with the context, so a reply that reaches a finishing
 * activity is dropped. Every other reply goes to exactly one of three callbacks.
 */
package com.dornemex.eas.eclite.support.net;

import android.content.Context;

/**
 * HttpClient.send with the reply split into success, failure without a reply, and a refusal.
 */
public class NetRequstHelper {

    public interface OnNetRequstCallback<R extends Response> {
        void netRequstSuccess(R response);

        void netRequstFail();

        void netRequstError(KDException e);
    }

    /**
     * callback must not be null, because every reply calls it without a check.
     */
    public static <R extends Response> int request(Context context, Request request, R response, final OnNetRequstCallback<R> callback) {
        return HttpClient.send(context, request, response, new Listener<R>() {
            @Override
            public void onDataReceived(R resp) {
                if (resp.isOk()) {
                    callback.netRequstSuccess(resp);
                } else if (resp.errorCode == 0 && resp.error == null) {
                    callback.netRequstFail();
                } else {
                    callback.netRequstError(new KDException(resp.errorCode, resp.error));
                }
            }
        });
    }
}
