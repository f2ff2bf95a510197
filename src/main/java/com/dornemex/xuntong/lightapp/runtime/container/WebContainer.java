/*
 * Wraps the screen's web view and ties its page callbacks to the progress bar, the bottom
 * navigation bar and one PageListener. The constructor does all the wiring, and the other methods
 * pass straight through to the web view. The listener may be set or replaced at any time, because
 * each callback reads the field when it fires.
 */
package com.dornemex.xuntong.lightapp.runtime.container;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dornemex.xuntong.lightapp.runtime.LightAppController;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEventCenter;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LightAppTimeRecorder;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsBridgeWebView;

/**
 * The web view of a light-app screen with its progress bar and its bottom bar (back, forward,
 * refresh, shown while the page has history). Web addresses load in place; other schemes (tel:,
 * mailto:) go to the apps that handle them.
 */
public class WebContainer {

    private final WebView webView;
    private PageListener pageListener;

    public WebContainer(final android.app.Activity host, final WebView webView, final ProgressBar progressBar,
                        final View bottomBar, View back, View ahead, View refresh) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load http and https addresses itself. Any
                // other scheme is offered to an app through ACTION_VIEW, and returning true keeps
                // the view from loading it.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (android.content.ActivityNotFoundException e) {
                    // With no app to handle the scheme, the link is consumed and nothing opens.
                    return true;
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Callbacks before setPageListener has been called are dropped.
                if (pageListener != null) {
                    pageListener.onUrlChanged(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs each time any page finishes loading, not only the first.
                LightAppTimeRecorder.setLoadFinished(host, true);
                // On the first page both history checks are false, so the bar is GONE; after one
                // link is followed, canGoBack is true and the bar shows.
                bottomBar.setVisibility(view.canGoBack() || view.canGoForward() ? View.VISIBLE : View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // A page at 40 shows the bar at 40; reaching 100 hides it until the next load.
                progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (pageListener != null) {
                    pageListener.onTitleReceived(title);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom buttons act on the web view directly and bypass the host's back
                // handling.
                webView.goBack();
            }
        });
        ahead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goForward();
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /** The controller answers the page's bridge calls. */
    public void setController(LightAppController controller) {
        // Only a JsBridgeWebView can carry the bridge, so for any other view this call does
        // nothing.
        if (webView instanceof JsBridgeWebView) {
            ((JsBridgeWebView) webView).setJsBridge(controller.getJsBridge());
        }
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    /** The screen's broadcasts reach the page as the broadcast event, with their action. */
    public void onReceive(Context context, Intent intent) {
        if (webView instanceof JsBridgeWebView) {
            // The page receives the data as {"action": ...}, holding the broadcast's action. A
            // plain WebView gets no event.
            JsEventCenter.getInstance().onEvent((JsBridgeWebView) webView, JsEvent.BROADCAST,
                    java.util.Collections.singletonMap("action", intent.getAction()));
        }
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        webView.setOnLongClickListener(listener);
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        webView.setOnTouchListener(listener);
    }
}
