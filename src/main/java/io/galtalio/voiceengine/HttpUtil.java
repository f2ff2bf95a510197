/*
 * Sends statistics as HTTP GET requests through the app's NetworkEngine. Each request is handed
 * over on a single background thread, so callers never block and requests are enqueued in the
 * order they were submitted.
 */
package io.galtalio.voiceengine;

import com.galvonex.network.NetworkEngine;
import com.galvonex.networksdk.request.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class HttpUtil {

    private final static String LOG_TAG = HttpUtil.class.getSimpleName();
    /**
     * One static worker thread is shared by every caller, so all sends across the process run one
     * at a time.
     */
    private final static ExecutorService mQueue = Executors.newSingleThreadExecutor();

    /**
     * Hands the GET to the app's transport; the reply is not read.
     */
    static void doSendStatsRequest(String request) {
        NetworkEngine.getInstance().enqueue(new Request<String>(Request.GET, request, null) {
            @Override
            protected String parse(String json) {
                return json;
            }

            @Override
            protected boolean handleRawResultData() {
                return true;
            }
        });
    }

    static void sendStatsRequest(final String request) {
        mQueue.execute(new Runnable() {
            @Override
            public void run() {
                doSendStatsRequest(request);
            }
        });
    }
}
