/*
 * A lazily created singleton keeps a release channel and one callback. checkVersion enqueues a GET
 * for the latest version with the channel and platform as parameters, parses the reply with Gson,
 * and compares its version with the installed version name. The callback is read when the reply
 * arrives, not when the check starts, so the last one set gets the outcome; with none set, the
 * reply is dropped.
 */
package com.melvenix.android.update;

import android.content.Context;

import com.google.gson.Gson;
import com.galvonex.network.NetworkEngine;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.domain.UpdateInfo;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.UrlUtils;

import java.util.Map;

/**
 * Asks the server for the latest version of the release channel and tells the callback whether
 * it is newer than the installed one.
 */
public class UpdateManager {

    /** The outcome of a check. */
    public interface Callback {

        void onNewVersion(UpdateInfo info);

        void onLatest();

        void onFail(String error);
    }

    private static UpdateManager instance;
    private String channel = "release";
    private Callback callback;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUpdateCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Checks the channel; the reply goes to the callback set at the time it arrives.
     */
    public void checkVersion(Context context, boolean auto) {
        NetworkEngine.getInstance().enqueue(new Request<UpdateInfo>(Request.GET,
                UrlUtils.buildUrl("/openapi/client/v1/version/latest"), new Response.Listener<UpdateInfo>() {
            @Override
            protected void onSuccess(UpdateInfo info) {
                if (callback == null) {
                    return;
                }
                // Only a strictly newer server version counts: for "1.10.0" against "1.9.3" the
                // parts go 1-1=0, then 10-9=1 > 0, so onNewVersion fires. An equal or older
                // version, or a null reply, goes to onLatest.
                if (info != null && compare(info.version, AppUtils.getVersionName()) > 0) {
                    callback.onNewVersion(info);
                } else {
                    callback.onLatest();
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onFail(e.getErrorMessage());
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = super.getParams();
                params.put("channel", channel);
                params.put("platform", "android");
                return params;
            }

            @Override
            protected UpdateInfo parse(String json) throws ParseException {
                // A null body yields null info, which onSuccess reports as already latest.
                return json == null ? null : new Gson().fromJson(json, UpdateInfo.class);
            }
        });
    }

    /** Compares dotted version numbers part by part: 1.10.0 is newer than 1.9.3. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // The loop runs to the longer array, and missing parts count as 0, so "1.2" equals
        // "1.2.0".
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // The result is the difference of the first parts that differ, not just -1 or 1;
            // callers rely only on its sign.
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            // Non-digits are stripped, so "3-beta" reads as 3. A part with no digits, or one too
            // large for an int, makes parseInt throw and counts as 0.
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
