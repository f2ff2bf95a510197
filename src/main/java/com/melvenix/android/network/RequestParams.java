/*
 * Pairs a request with the response object the transport fills, so a callback handed the pair can
 * read both; neither field can be replaced.
 */
package com.melvenix.android.network;

import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;

/**
 * A call and the reply it fills.
 */
public class RequestParams {

    public final Request request;
    public final Response response;

    public RequestParams(Request request, Response response) {
        this.request = request;
        this.response = response;
    }
}
