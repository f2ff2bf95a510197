package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dornemex.xuntong.lightapp.runtime.container.PageListener;
import com.dornemex.xuntong.lightapp.runtime.container.WebContainer;
import com.dornemex.xuntong.lightapp.runtime.sa.contract.WebContainerHost;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

/**
 * Base of the light-app screens: builds the web container in the layout the screen names, keeps
 * the app id and title ("light_app_id", "titleName", and "titleBgColor" as #RRGGBB), colours the
 * title bar, and lets the page take the back key and the close button.
 */
public abstract class LightAppActivity extends SwipeBackActivity implements WebContainerHost {

    /** Title styles by the bar's colour: dark bars get white text and icons. */
    protected static final int titleStyleDark = 0;
    protected static final int titleStyleLight = 1;
    protected static final int titleStyleWhite = 2;

    /** Something the page asked to be told of instead of the screen acting. */
    public interface Interceptor {

        void invoke(Object data);
    }

    protected WebContainer webContainer;
    protected TitleBar titleBar;
    protected View errorView;
    protected View expiredTipView;
    protected String titleName;
    protected String mAppId;
    protected int titleBgColor = Color.WHITE;
    protected String progressBarColor;
    /** Handed back to the caller when the screen finishes. */
    protected String callbackParam;
    protected boolean interceptBack;
    protected Interceptor backInterceptor;
    protected boolean interceptClose;
    protected Interceptor closeInterceptor;
    private boolean useX5;

    /** Before onCreate: the X5 layout (getLayoutResId(true)) or the plain one. */
    protected void setUseX5(boolean useX5) {
        this.useX5 = useX5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId(useX5));
        titleName = getIntent().getStringExtra("titleName");
        mAppId = getIntent().getStringExtra("light_app_id");
        titleBgColor = parseColor(getIntent().getStringExtra("titleBgColor"));
        ProgressBar progressBar = (ProgressBar) findViewById(getProgressBarId());
        progressBar.setProgressTintList(ColorStateList.valueOf(getProgressBarColor()));
        webContainer = new WebContainer(this, (WebView) findViewById(getWebLayoutId()).findViewById(getWebViewId(useX5)),
                progressBar, findViewById(getBottomOperationLayoutId()), findViewById(getBottomBackImageId()),
                findViewById(getBottomAheadImageId()), findViewById(getBottomRefreshImageId()));
        errorView = findViewById(R.id.layout_error);
        expiredTipView = findViewById(R.id.layout_expired_tip);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
    }

    /** The title bar is set up once the screen has read what it shows. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initActionBar(this);
    }

    /** The page's title shows in the bar while the screen was given none. */
    protected void setPageListener(final PageListener listener) {
        webContainer.setPageListener(new PageListener() {
            @Override
            public void onUrlChanged(String url) {
                listener.onUrlChanged(url);
            }

            @Override
            public void onTitleReceived(String title) {
                if (TextUtils.isEmpty(titleName) || "null".equalsIgnoreCase(titleName)) {
                    titleBar.setTopTitle(title);
                }
                listener.onTitleReceived(title);
            }
        });
    }

    protected int getTitleStyle() {
        if (titleBgColor == Color.WHITE) {
            return titleStyleWhite;
        }
        double luminance = 0.299 * Color.red(titleBgColor) + 0.587 * Color.green(titleBgColor) + 0.114 * Color.blue(titleBgColor);
        return luminance > 160 ? titleStyleLight : titleStyleDark;
    }

    /** White when the text is no colour. */
    protected int parseColor(String color) {
        try {
            return TextUtils.isEmpty(color) ? Color.WHITE : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }

    /** Paints the title bar and the status bar in titleBgColor, with text that stays readable; the progress bar in its colour. */
    protected void applyTitleColors(Activity activity) {
        titleBar.setBackgroundColor(titleBgColor);
        ((ProgressBar) findViewById(getProgressBarId())).setProgressTintList(ColorStateList.valueOf(getProgressBarColor()));
        int text = getTitleStyle() == titleStyleDark ? Color.WHITE : getResources().getColor(R.color.titlebar_text);
        titleBar.getTopTitleView().setTextColor(text);
        titleBar.getTopLeftBtn().setTextColor(text);
        titleBar.getBtn_close().setTextColor(text);
        titleBar.getPopUpBtn().setTextColor(text);
        activity.getWindow().setStatusBarColor(titleBgColor);
    }

    /** State 0 lets the page show under a transparent title bar; others paint it again. */
    protected void onNavStateChanged(int state) {
        if (state == 0) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
        } else {
            applyTitleColors(this);
        }
    }

    /** Back in the page's history, or out of the screen. */
    protected void handleBack() {
        if (webContainer.canGoBack()) {
            webContainer.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (interceptBack && backInterceptor != null) {
            backInterceptor.invoke(null);
            return;
        }
        handleBack();
    }

    protected void openInBrowser() {
        String url = webContainer.getWebView().getUrl();
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
