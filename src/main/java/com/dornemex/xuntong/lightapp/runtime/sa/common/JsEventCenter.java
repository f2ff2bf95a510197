/*
 * A single shared instance hands each event's script name and data to the web view.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsBridgeWebView;
import com.google.gson.Gson;

/**
 * Sends events to pages, with their data as JSON.
 */
public class JsEventCenter {

    private static final JsEventCenter INSTANCE = new JsEventCenter();

    public static JsEventCenter getInstance() {
        return INSTANCE;
    }

    public void onEvent(JsBridgeWebView webView, JsEvent event, Object data) {
        // Null data goes out as "{}"; other data is serialised with Gson.
        webView.sendEvent(event.jsName, data == null ? "{}" : new Gson().toJson(data));
    }
}
