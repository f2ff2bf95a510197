package com.dornemex.eas.eclite.support.net;

import android.app.Activity;
import android.content.Context;

import com.galvonex.network.NetworkEngine;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response.Listener;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a Request through the app's transport and fills its Response from the reply.
 */
public class HttpClient {

    /**
     * As send, but the reply is dropped once the screen that sent it is finishing.
     */
    public static <R extends Response> int send(final Context context, Request request, R response,
                                                final com.dornemex.eas.eclite.support.net.Listener<? super R> listener) {
        return send(request, response, new com.dornemex.eas.eclite.support.net.Listener<R>() {
            @Override
            public void onDataReceived(R resp) {
                if (!(context instanceof Activity && ((Activity) context).isFinishing())) {
                    listener.onDataReceived(resp);
                }
            }
        });
    }

    public static <R extends Response> int send(final Request request, final R response,
                                                final com.dornemex.eas.eclite.support.net.Listener<? super R> listener) {
        return NetworkEngine.getInstance().enqueue(call(request, response, new Listener<R>() {
            @Override
            public void onResponse(com.galvonex.networksdk.network.Response<R> result) {
                fill(response, result);
                if (listener != null) {
                    listener.onDataReceived(response);
                }
            }
        }));
    }

    /**
     * Sends the request and waits for its reply: for work already off the main thread.
     */
    public static <R extends Response> R execute(final Request request, final R response) {
        fill(response, NetworkEngine.getInstance().perform(call(request, response, null)));
        return response;
    }

    private static <R extends Response> void fill(R response, com.galvonex.networksdk.network.Response<R> result) {
        if (!result.isSuccess()) {
            NetworkException e = result.getError();
            response.fail(e.getErrorMessage());
            response.errorCode = e.getErrorCode();
        }
    }

    /**
     * The transport's call for the request: a POST of its fields whose whole reply fills response.
     */
    private static <R extends Response> com.galvonex.networksdk.request.Request<R> call(
            final Request request, final R response, Listener<R> listener) {
        return new com.galvonex.networksdk.request.Request<R>(com.galvonex.networksdk.request.Request.POST,
                UrlUtils.buildUrl(request.getPath()), listener) {
            @Override
            public Map<String, String> getParams() {
                return request.getParams();
            }

            @Override
            protected R parse(String json) throws ParseException {
                try {
                    response.parse(new JSONObject(json));
                    return response;
                } catch (Exception e) {
                    throw new ParseException(e);
                }
            }

            @Override
            protected boolean handleRawResultData() {
                return true;
            }
        };
    }

    /**
     * A reply handler that takes the reply as a plain Response.
     */
    public abstract static class ResponseListener implements com.dornemex.eas.eclite.support.net.Listener<Response> {

        @Override
        public void onDataReceived(Response resp) {
            onResponse(resp);
        }

        public abstract void onResponse(Response response);
    }
}
