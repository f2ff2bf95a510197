package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Intent;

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
        activity.startActivity(new Intent(activity, NewsWebViewActivity.class)
                .putExtra("extra_xtmenu", new XtMenu(appId, null, null)).putExtra("extra_url_params", params));
    }
}
