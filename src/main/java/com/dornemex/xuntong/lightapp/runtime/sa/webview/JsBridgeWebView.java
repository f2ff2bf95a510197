package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.dornemex.xuntong.lightapp.runtime.JSRequest;
import com.dornemex.xuntong.lightapp.runtime.JSResponse;
import com.dornemex.xuntong.lightapp.runtime.iinterface.XuntongJSBridge;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A web view whose page talks to the app: the page's script calls
 * XuntongJSBridgeNative.call(method, paramsJson, callbackId); the bridge's method of that name
 * answers on the main thread, at once or once what it waits for is done, and the answer goes back
 * to XuntongJSBridge.handleResponse(callbackId, {success, error, data}). Events reach XuntongJSBridge.handleEvent(name, data).
 */
public class JsBridgeWebView extends WebView {

    private XuntongJSBridge jsBridge;

    public JsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new NativeBridge(), "XuntongJSBridgeNative");
    }

    public void setJsBridge(XuntongJSBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public void sendEvent(String name, String json) {
        evaluateJavascript("window.XuntongJSBridge && XuntongJSBridge.handleEvent('" + name + "'," + json + ")", null);
    }

    void answer(String method, String params, final String callbackId) {
        final JSResponse response = new JSResponse();
        response.setSender(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript("window.XuntongJSBridge && XuntongJSBridge.handleResponse(" + JSONObject.quote(callbackId)
                        + "," + response.toJson() + ")", null);
            }
        });
        try {
            Method call = XuntongJSBridge.class.getMethod(method, JSRequest.class, JSResponse.class);
            call.invoke(jsBridge, new JSRequest(new JSONObject(params == null || params.isEmpty() ? "{}" : params)), response);
        } catch (NoSuchMethodException e) {
            response.setError("不支持的方法：" + method);
        } catch (InvocationTargetException e) {
            response.setError(String.valueOf(e.getCause().getMessage()));
        } catch (Exception e) {
            response.setError(String.valueOf(e.getMessage()));
        }
        if (!response.isLater()) {
            response.done();
        }
    }

    /** What the page's script sees; its calls come on a background thread. */
    final class NativeBridge {

        @JavascriptInterface
        public void call(final String method, final String params, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    answer(method, params, callbackId);
                }
            });
        }
    }
}
