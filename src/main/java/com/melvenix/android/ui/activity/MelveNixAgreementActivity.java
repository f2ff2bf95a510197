/*
 * Shows an agreement page in a WebView. The page is either a URL passed in the start intent or a
 * built-in default. onCreate must find the views before initUrlAndTitle, because that method pads
 * parentLayout. initUrlAndTitle must run before loadAgreement, which reads agreementUrl. When a
 * URL extra is present, its companion title extra is shown and the parent padding is cleared.
 * Otherwise a fixed title and the default URL are used.
 */
package com.melvenix.android.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * 使用协议
 */
public class MelveNixAgreementActivity extends SwipeBackActivity {
	private LinearLayout parentLayout;
	private WebView webView;
	private String agreementUrl;
	private final String defaultAgreementUrl = "http://portal.example/public/client-agreement.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_melvenix_agreement);
		initActionBar(this);
		initFindViews();
		initUrlAndTitle();
		loadAgreement();
	}

	private void initFindViews() {
		parentLayout = (LinearLayout) findViewById(R.id.parent_bg_layout);
		webView = (WebView) findViewById(R.id.melvenix_agreement_webview);
	}

	private void loadAgreement() {
		configureWebSettings();
		// Runs above API 10 only, because removeJavascriptInterface is not available on older
		// releases; the named interfaces are removed before the page loads.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("ccessibilityaversal");
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		webView.loadUrl(agreementUrl);
	}

	private void configureWebSettings() {
		final WebSettings webSettings = webView.getSettings();
		webSettings.setMinimumFontSize(8);
		webSettings.setMinimumLogicalFontSize(8);
		webSettings.setDefaultFontSize(16);
		webSettings.setDefaultFixedFontSize(13);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// A wide viewport with the NORMAL layout lets the page keep its own width, while zoom
		// stays available by pinch.
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// Also limited to above API 10; it hides the on-screen zoom buttons but keeps built-in
		// pinch zoom.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			webView.getSettings().setDisplayZoomControls(false);
		}
	}

	private void initUrlAndTitle() {
		agreementUrl = getIntent().getStringExtra("intent_url_from");
		if (agreementUrl != null) {
			String titleChild = getIntent().getStringExtra("intent_title_from");
			// The title extra may be absent even when a URL is given, in which case null is passed
			// to the title bar.
			getTitleBar().setTopTitle(titleChild);
			parentLayout.setPadding(0, 0, 0, 0);
		} else {
			getTitleBar().setTopTitle("使用协议");
			agreementUrl = defaultAgreementUrl;
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// This matches the fixed title that initUrlAndTitle uses when no URL extra is given.
		getTitleBar().setTopTitle("使用协议");
		getTitleBar().setRightBtnStatus(View.INVISIBLE);
	}
}
