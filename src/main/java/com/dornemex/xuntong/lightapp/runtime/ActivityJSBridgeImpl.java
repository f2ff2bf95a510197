package com.dornemex.xuntong.lightapp.runtime;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEventCenter;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsBridgeWebView;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the page's calls on the light-app screen: its title bar, back key and closing, the
 * clipboard, the network, dialling, sharing, and opening apps, chats and people.
 */
class ActivityJSBridgeImpl implements ActivityJSBridge {

    private final LightAppActivity host;
    private final LightAppController controller;

    ActivityJSBridgeImpl(LightAppActivity host, LightAppController controller) {
        this.host = host;
        this.controller = controller;
    }

    private static String param(JSRequest request, String name) {
        return request.getParams().optString(name);
    }

    @Override
    public void close(JSRequest request, JSResponse response) {
        response.setSuccess(true);
        host.finish();
    }

    @Override
    public void closeWebView(JSRequest request, JSResponse response) {
        close(request, response);
    }

    @Override
    public void setWebViewTitle(JSRequest request, JSResponse response) {
        host.titleBar.setTopTitle(param(request, "title"));
        response.setSuccess(true);
    }

    @Override
    public void setWebViewTitleBar(JSRequest request, JSResponse response) {
        host.titleBgColor = host.parseColor(param(request, "titleBgColor"));
        host.applyTitleColors(host);
        response.setSuccess(true);
    }

    @Override
    public void hideOptionMenu(JSRequest request, JSResponse response) {
        host.titleBar.setPopUpBtnStatus(View.GONE);
        response.setSuccess(true);
    }

    @Override
    public void hideWebViewTitle(JSRequest request, JSResponse response) {
        hideNavigationBar(request, response);
    }

    @Override
    public void hideNavigationBar(JSRequest request, JSResponse response) {
        host.titleBar.setVisibility(View.GONE);
        response.setSuccess(true);
    }

    @Override
    public void showNavigationBar(JSRequest request, JSResponse response) {
        host.titleBar.setVisibility(View.VISIBLE);
        response.setSuccess(true);
    }

    /** The page takes the back key: presses reach it as the back event. */
    @Override
    public void defback(JSRequest request, JSResponse response) {
        host.interceptBack = true;
        host.backInterceptor = new LightAppActivity.Interceptor() {
            @Override
            public void invoke(Object data) {
                JsEventCenter.getInstance().onEvent((JsBridgeWebView) host.webContainer.getWebView(), JsEvent.BACK, data);
            }
        };
        response.setSuccess(true);
    }

    @Override
    public void resetTitlePopAndDefBack() {
        host.interceptBack = false;
        host.backInterceptor = null;
        host.titleBar.setPopUpBtnStatus(View.VISIBLE);
    }

    @Override
    public void clipBoard(JSRequest request, JSResponse response) {
        AndroidUtils.copyText(host, param(request, "text"));
        response.setSuccess(true);
    }

    @Override
    public void getNetworkType(JSRequest request, JSResponse response) {
        String type = !NetworkStateReceiver.isNetworkAvailable() ? "none" : NetworkUtils.isWifi(host) ? "wifi" : "mobile";
        try {
            response.setData(new JSONObject().put("network", type));
            response.setSuccess(true);
        } catch (JSONException e) {
            response.setError(e.getMessage());
        }
    }

    @Override
    public void phoneCall(JSRequest request, JSResponse response) {
        host.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + param(request, "phoneNumber"))));
        response.setSuccess(true);
    }

    @Override
    public void share(JSRequest request, JSResponse response) {
        controller.share(param(request, "title"), param(request, "url"));
        response.setSuccess(true);
    }

    @Override
    public void socialShare(JSRequest request, JSResponse response) {
        share(request, response);
    }

    @Override
    public void gotoApp(JSRequest request, JSResponse response) {
        LightAppRuntime.openLightApp(host, param(request, "appId"), param(request, "urlParam"));
        response.setSuccess(true);
    }

    @Override
    public void gotoChat(JSRequest request, JSResponse response) {
        ActivityNavigator.openGroupChat(host, param(request, "groupId"), "", param(request, "groupName"), false, false);
        response.setSuccess(true);
    }

    @Override
    public void chat(JSRequest request, JSResponse response) {
        ContactPerson person = new ContactPerson();
        person.id = param(request, "openId");
        person.name = param(request, "name");
        ActivityNavigator.startChat(host, person, "");
        response.setSuccess(true);
    }

    @Override
    public void personInfo(JSRequest request, JSResponse response) {
        host.startActivity(new Intent().setClassName(host, "com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity")
                .putExtra("userId", param(request, "openId")));
        response.setSuccess(true);
    }

    @Override
    public void disableUseWideViewPort(JSRequest request, JSResponse response) {
        host.webContainer.getWebView().getSettings().setUseWideViewPort(false);
        response.setSuccess(true);
    }
}
