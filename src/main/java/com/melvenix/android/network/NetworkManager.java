package com.melvenix.android.network;

import android.content.Context;

import com.galvonex.network.NetworkEngine;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends RequestParams calls through the app's transport and hands the reply to a NetworkCallback.
 */
public class NetworkManager {

    private static NetworkManager instance;

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Sends the call; the callback gets the whole reply as its parse made it, or the failure: no
     * reply, or one with success false (its error is the failure's message).
     * Returns the id that cancel takes.
     */
    public int send(final RequestParams params, Context context, final NetworkCallback callback) {
        return NetworkEngine.getInstance().enqueue(new Request<Object>(params.method,
                UrlUtils.buildUrl(params.path), new Response.Listener<Object>() {
            @Override
            protected void onSuccess(Object result) {
                if (result instanceof AbsException) {
                    callback.onFailure(params, result);
                } else {
                    callback.onSuccess(result);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.onFailure(params, new AbsException(e.getErrorMessage()));
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                return params.params;
            }

            @Override
            protected Object parse(String json) throws ParseException {
                try {
                    JSONObject reply = json.trim().startsWith("{") ? new JSONObject(json) : null;
                    if (reply != null && reply.has("success") && !reply.getBoolean("success")) {
                        return new AbsException(reply.optString("error", "服务器异常，请稍后重试"));
                    }
                    return callback.parse(json);
                } catch (Exception e) {
                    throw new ParseException(e);
                }
            }

            @Override
            protected boolean handleRawResultData() {
                return true;
            }
        });
    }

    /**
     * The callback of a cancelled call is not called.
     */
    public void cancel(int requestId) {
        NetworkEngine.getInstance().cancel(requestId);
    }
}
