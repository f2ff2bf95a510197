package com.dornemex.eas.eclite.support.net;

import android.content.Context;

/**
 * Sends a Request; the same as HttpClient, for the code that calls it by this name.
 */
public class NetClient {

    public static <R extends Response> int send(Context context, Request request, R response, Listener<? super R> listener) {
        return HttpClient.send(context, request, response, listener);
    }

    public static <R extends Response> int send(Request request, R response, Listener<? super R> listener) {
        return HttpClient.send(request, response, listener);
    }
}
