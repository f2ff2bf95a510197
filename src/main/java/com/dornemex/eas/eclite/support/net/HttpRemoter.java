package com.dornemex.eas.eclite.support.net;

/**
 * The chat screen's name for HttpClient.send.
 */
public class HttpRemoter {

    public static <R extends Response> int doRemote(Request request, R response, Listener<? super R> listener) {
        return HttpClient.send(request, response, listener);
    }
}
