package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.AppInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.ui.WebViewActivity;

import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;

/**
 * Opens light apps in the light-app page.
 */
public class LightAppRuntime {

    /**
     * Opens the app by its id: the page asks the server for its address; params are appended
     * to it as a query.
     */
    public static void openLightApp(Activity activity, String appId, String params) {
        openLightApp(activity, new XtMenu(appId, null, null), params);
    }

    /** The menu's app: by its id, or by its name where it has no id. */
    private static void openLightApp(Activity activity, XtMenu menu, String params) {
        activity.startActivity(new Intent(activity, NewsWebViewActivity.class)
                .putExtra("extra_xtmenu", menu).putExtra("extra_url_params", params));
    }

    public static void openApp(Context context, AppInfo app, String params) {
        openLightApp((Activity) context, new XtMenu(app.getAppid() == null ? app.getId() : app.getAppid(), app.getName(), null), params);
    }

    public static void openAppFromMsg(Context context, AppInfo app, MsgItem msg, int position, Group group) {
        openApp(context, app, "msgId=" + msg.msgId + (group == null ? "" : "&groupId=" + group.groupId));
    }

    /**
     * A page by its address when there is one, else the app by its id.
     */
    public static void launchApp(Context context, String appId, String title, String url) {
        if (url != null && url.length() > 0) {
            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("title", title).putExtra("url", url));
        } else {
            launchAppWithParam(context, appId, null);
        }
    }

    public static void launchAppWithParam(Context context, String appId, String params) {
        openLightApp((Activity) context, appId, params);
    }
}
