package com.galvonex.network;

import com.galvonex.networksdk.request.Request;

/**
 * Sends galvonex requests through the app's one transport.
 */
public class NetManager {

    private static final NetManager instance = new NetManager();

    public static NetManager getInstance() {
        return instance;
    }

    public <T> int send(Request<T> request) {
        return NetworkEngine.getInstance().enqueue(request);
    }
}
