/*
 * Puts the url and title under webviewUrl and titleName in an intent's extras, then starts
 * NewsWebViewActivity through ActivityNavigator with only those extras.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;

/**
 * Opens a web address in the light-app page.
 */
public class UrlOpener {

    public static void openUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, NewsWebViewActivity.class).putExtra("webviewUrl", url).putExtra("titleName", title);
        ActivityNavigator.startActivity(context, NewsWebViewActivity.class, intent.getExtras());
    }
}
