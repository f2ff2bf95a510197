package com.dornemex.xuntong.lightapp.runtime;

import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.AppInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.ui.WebViewActivity;
import com.melvenix.android.util.UrlUtils;

/**
 * Opens light apps: web pages of the server under /lightapp/&lt;appid&gt;, with their parameters.
 */
public class LightAppRuntime {

    public static void openApp(Context context, AppInfo app, String params) {
        launchAppWithParam(context, app.getAppid() == null ? app.getId() : app.getAppid(), params);
    }

    public static void openAppFromMsg(Context context, AppInfo app, MsgItem msg, int position, Group group) {
        openApp(context, app, "msgId=" + msg.msgId + (group == null ? "" : "&groupId=" + group.groupId));
    }

    public static void launchApp(Context context, String appId, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url != null && url.length() > 0 ? url : UrlUtils.buildUrl("/lightapp/" + appId));
        context.startActivity(intent);
    }

    public static void launchAppWithParam(Context context, String appId, String params) {
        launchApp(context, appId, null, UrlUtils.buildUrl("/lightapp/" + appId) + (params == null ? "" : "?" + params));
    }
}
