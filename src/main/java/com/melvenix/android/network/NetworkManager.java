/*
 * Keeps one shared instance that owns a dispatcher, a downloader and a task manager, each created
 * once with the instance. The Dispatcher sends the request of a RequestParams through HttpClient,
 * which fills the paired response. It then reports either a plain success flag or the whole filled
 * call.
 */
package com.melvenix.android.network;

import android.content.Context;

import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.support.net.Response;

/**
 * Sends RequestParams and runs downloads through the app's one transport.
 */
public class NetworkManager {

    private static final NetworkManager instance = new NetworkManager();
    private final Dispatcher dispatcher = new Dispatcher();
    private final Downloader downloader = new Downloader();
    /**
     * This is a new NetworkTaskManager, so its executor is a different one from the executor that
     * NetworkTaskManager.getInstance() gives out.
     */
    private final NetworkTaskManager taskManager = new NetworkTaskManager();

    public static NetworkManager getInstance() {
        return instance;
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public NetworkTaskManager getTaskManager() {
        return taskManager;
    }

    public static class Dispatcher {

        /**
         * The callback must not be null, and it learns only whether the reply's isOk held, not the
         * reply itself.
         */
        public void send(RequestParams params, Context context, final NetworkCallback callback) {
            HttpClient.send(context, params.request, params.response, new Listener<Response>() {
                @Override
                public void onDataReceived(Response resp) {
                    if (resp.isOk()) {
                        callback.onSucceed();
                    } else {
                        callback.onFailure();
                    }
                }
            });
        }

        /**
         * The callback gets the call back with its filled reply; returns the id that
         * ApiRequest.cancelRequest takes.
         */
        public int execute(final RequestParams params, Context context, final NetCallback<RequestParams> callback) {
            return HttpClient.send(context, params.request, params.response, new Listener<Response>() {
                @Override
                public void onDataReceived(Response resp) {
                    // Called whatever the outcome, so the callback must read params.response
                    // itself to tell success from failure.
                    callback.onResult(params);
                }
            });
        }
    }
}
