package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.xuntong.lightapp.runtime.iinterface.XuntongJSBridge;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Does the light-app screen's work for its menu and for the page's bridge calls: sharing the
 * page, forwarding it to a chat, the screens a call opens for their result, the loading indicator.
 */
public class LightAppController {

    private static final int REQUEST_FORWARD = 0x4c41;
    private static final int REQUEST_CALL = 0x4c42;

    /** Turns the result of a screen a call opened (or of a request) into the page's answer. */
    interface ResultReader {

        JSONObject read(Intent data) throws JSONException;
    }

    private final Activity activity;
    private final XuntongJSBridge jsBridge;
    private LightAppActivity host;
    private JSResponse waiting;
    private ResultReader reader;

    public LightAppController(Activity activity) {
        this.activity = activity;
        jsBridge = new XuntongJSBridge(activity);
    }

    public void setHost(LightAppActivity host) {
        this.host = host;
        jsBridge.setActivityJSBridge(new ActivityJSBridgeImpl(host, this));
    }

    public XuntongJSBridge getJsBridge() {
        return jsBridge;
    }

    private Intent sendIntent(String title, String url) {
        String pageTitle = TextUtils.isEmpty(title) ? host.titleBar.getTopTitleView().getText().toString() : title;
        String pageUrl = TextUtils.isEmpty(url) ? host.webContainer.getWebView().getUrl() : url;
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, pageTitle)
                .putExtra(Intent.EXTRA_TEXT, pageTitle + "\n" + pageUrl);
    }

    /** Shares the page (or the given title and address) with the apps that take text. */
    public void share(String title, String url) {
        activity.startActivity(Intent.createChooser(sendIntent(title, url), "分享到"));
    }

    /** Shares the page shown; the message it came from does not change what is shared. */
    public void share(RecMessageItem message, int attachIndex, Group group) {
        share(null, null);
    }

    /** Sends the page to a chat picked in the forwarding screen. */
    public void forward(RecMessageItem message, int attachIndex, Group group) {
        activity.startActivityForResult(new Intent().setClassName(activity, "com.melvenix.android.ui.activity.ForwardingSelectActivity")
                .putExtra("is_from_light_app", true).putExtra("forward_intent", sendIntent(null, null)), REQUEST_FORWARD);
    }

    /** Opens the screen for its result, which answers the call (a back out of it cancels; a screen that failed gives its "error"). */
    void startForResult(Intent intent, JSResponse response, ResultReader reader) {
        activity.startActivityForResult(intent, REQUEST_CALL);
        waiting = response;
        this.reader = reader;
        response.later();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FORWARD && resultCode == Activity.RESULT_OK) {
            ToastUtils.showToast(activity, "已转发");
        } else if (requestCode == REQUEST_CALL && waiting != null) {
            JSResponse response = waiting;
            waiting = null;
            if (resultCode == Activity.RESULT_OK) {
                answer(response, reader, data == null ? new Intent() : data);
            } else {
                response.setError(data != null && data.hasExtra("error") ? data.getStringExtra("error") : "已取消");
                response.done();
            }
        }
    }

    /** Answers a call that waited, with what the reader makes of the data. */
    void answer(JSResponse response, ResultReader reader, Intent data) {
        try {
            response.setData(reader.read(data));
            response.setSuccess(true);
        } catch (JSONException e) {
            response.setError(e.getMessage());
        }
        response.done();
    }

    /** The page's own loading indicator (type 14) and others show the loading dialog. */
    public void showLoading(int type) {
        LoadingDialogHelper.getInstance().show(activity, "");
    }

    public void hideLoading(int type) {
        LoadingDialogHelper.getInstance().dismiss();
    }

    public void onDestroy() {
        host.webContainer.getWebView().destroy();
    }
}
