package com.galvonex.network;

import com.galvonex.networksdk.request.Request;

/**
 * Sends the galvonex requests through NetworkEngine.
 */
public class NetManager {

    private static final NetManager INSTANCE = new NetManager();

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public <T> int send(Request<T> request) {
        return NetworkEngine.getInstance().enqueue(request);
    }
}
