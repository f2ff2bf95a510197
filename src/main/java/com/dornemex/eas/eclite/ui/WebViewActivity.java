/*
 * Shows a server page in a JavaScript-enabled WebView and watches each navigation. A load whose
 * path is /public/registered ends the screen with RESULT_OK and that page's email query value.
 * Every other URL loads in the view as usual. The title bar shows the "title" extra or a fixed
 * default.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

/**
 * A page of the server: the "url" extra, or the sign-up page. When sign-up is done the page goes
 * to /public/registered?email=…, and the screen returns that address as "extra_email".
 */
public class WebViewActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);
        initActionBar(this);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Only the path is compared, so any host or query that reaches it counts; for
                // …/public/registered?email=x the result extra is x, and it is null if the email
                // parameter is absent.
                if ("/public/registered".equals(uri.getPath())) {
                    setResult(RESULT_OK, new Intent().putExtra("extra_email", uri.getQueryParameter("email")));
                    finish();
                    // Returning true keeps the WebView from loading the finish page itself.
                    return true;
                }
                return false;
            }
        });
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url != null ? url : UrlUtils.buildUrl("/public/register.html"));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        String title = getIntent().getStringExtra("title");
        mTitleBar.setTopTitle(title != null ? title : "注册");
    }
}
