package com.galvonex.ui.activity.app;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * The hybrid app container: shows a light app's page ("webviewUrl", "titleName") in a plain web
 * view, without the light-app bridge.
 */
public class HybridAppActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);
        initActionBar(this);
        mTitleBar.setTopTitle(getIntent().getStringExtra("titleName"));
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webviewUrl"));
    }
}
