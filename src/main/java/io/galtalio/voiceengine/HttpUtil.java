package io.galtalio.voiceengine;

import android.net.http.AndroidHttpClient;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

class HttpUtil {

    private final static String LOG_TAG = HttpUtil.class.getSimpleName();
    /**
     * A single worker thread runs requests one at a time in submission order, so one slow request
     * delays all later ones.
     */
    private final static ExecutorService mQueue = Executors.newSingleThreadExecutor();

    /**
     * Blocks until the request finishes. A non-200 status or an exception is only logged and never
     * reaches the caller.
     */
    static void doSendStatsRequest(String request) {
        AndroidHttpClient httpClient = null;

        try {
            httpClient = AndroidHttpClient.newInstance("AGORA_VOICE_SDK");
            HttpGet get = new HttpGet(request);
            HttpResponse response = NBSInstrumentation.execute(httpClient,get);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                android.util.Log.e(LOG_TAG, response.toString());
            }

        } catch (Exception e) {
            android.util.Log.e(LOG_TAG, e.toString());

        } finally {
            // The client is null only if newInstance threw. A new client is made for each request
            // and closed on every path.
            if (httpClient != null) {
                httpClient.close();
            }
        }
    }

    /**
     * Returns at once, and the request runs later on the worker thread.
     */
    static void sendStatsRequest(final String request) {
        mQueue.execute(new Runnable() {
            @Override
            public void run() {
                doSendStatsRequest(request);
            }
        });
    }
}
