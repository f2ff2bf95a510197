/*
 * Hosts a light-app web page on top of LightAppActivity. readIntentExtras picks either a direct
 * URL or a menu entry, and a menu entry's URL may first be fetched from the server. The page is
 * then loaded into the web container, and the title bar, popup menu and long-press actions are set
 * up. Lifecycle callbacks, broadcasts, keyboard changes and title double-taps are sent to the page
 * as JsEvents through JsEventCenter, but only while the web view is a JsBridgeWebView. onDestroy
 * undoes the receiver, bus, life-model and controller setup made in onCreate.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.base.BaseEvent;
import com.melvenix.android.bizservice.BizServiceManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.BubblePopupWindow;
import com.melvenix.android.data.prefs.FeaturePrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.debug.DebugUrlPrefs;
import com.melvenix.android.event.LightAppEvent;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.ui.activity.appstore.AppExpiredActivity;
import com.melvenix.android.ui.baseview.impl.PopMenuItem;
import com.melvenix.android.ui.model.AppServiceLifeModel;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.melvenix.android.util.Base64Utils;
import com.melvenix.android.util.ClickCountUtils;
import com.dornemex.eas.eclite.ui.util.DisplayUtils;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.ImageSaveUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlOpener;
import com.melvenix.android.util.ViewCaptureUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppController;
import com.dornemex.xuntong.lightapp.runtime.container.PageListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEventCenter;
import com.dornemex.xuntong.lightapp.runtime.sa.contract.WebContainerHost;
import com.dornemex.xuntong.lightapp.runtime.sa.contract.WebHistoryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardObserver;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SpecialLoadingOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LightAppTimeRecorder;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsBridgeWebView;
import com.squareup.otto.Subscribe;
import com.tencent.smtt.sdk.WebView;
import com.melvenix.android.data.prefs.AccountUtils;
import com.dornemex.eas.eclite.util.BitmapUtils;
import com.galvonex.im.chat.event.SendMsgEvent;
import com.dornemex.eas.eclite.ui.utils.LogHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.request.LightAppURLReq;
import com.galvonex.scan.callback.DecodeCallback;
import com.galvonex.scan.decoder.QrCodeDecoder;
import com.galvonex.ui.activity.app.HybridAppActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Serves as the callback for AppServiceLifeModel and AppPortalPresenter, as the title-bar and
 * history host for the web runtime, and as the host for special loading. Most state is read once
 * from the launching intent and then reused by the title bar, the menus and the URL loading.
 */
public class NewsWebViewActivity extends LightAppActivity implements AppServiceLifeModel.Callback, WebTitleBarHost,
        WebHistoryOperation, WebContainerHost, SpecialLoadingOperation.Host {
    private final String TAG = getClass().getSimpleName();
    /**
     * Prefix that decides whether a menu URL is loaded directly. A URL starting with "https"
     * matches too, because it also starts with "http".
     */
    private final String HTTP = "http";
    private SendMessageItem sendMessageItem;
    /**
     * Serialized message taken from the intent. Together with attachIndex and group, it is handed
     * to the controller's share and forward actions from the popup menu.
     */
    private RecMessageItem recMessageItem = null;
    private int attachIndex = 0;
    /**
     * Stays null unless the intent carries a non-empty Group_ID, in which case it is loaded from
     * Cache.
     */
    private Group group = null;
    private File cacheFile = null;
    /**
     * When this is set, loadInitialUrl uses it instead of mUrl, and readIntentExtras has already
     * replaced mAppId and titleName with the menu's values.
     */
    private XtMenu xtMenu = null;
    /**
     * Starts as "" but is overwritten by the intent extra, which may be null. Callers use
     * TextUtils.isEmpty, which treats null and "" the same.
     */
    private String urlParams = "";
    private boolean postCloseEvent = false;
    /**
     * Comes from the "webviewUrl" extra and can be replaced by a debug URL in onCreate. It is only
     * loaded when xtMenu is null.
     */
    private String mUrl;
    private AppPortalPresenter portalHolder;
    /**
     * Holds the text from the most recent successful QR decode. The QR action in the image dialog
     * reads it later.
     */
    private String qrCodeText;
    /**
     * Set only in onKeyDown, the first time back is pressed while the page has history. Once set,
     * the title and top-left handlers stop showing the close button again.
     */
    private boolean closeButtonShown = false;
    /**
     * onCreate reads this to choose one of three long-press behaviours: swallow long presses,
     * detect them through a gesture detector, or use a plain long-click listener.
     */
    private boolean gestureEnabled = true;
    private boolean showMenu = true;
    /**
     * Keeps only the dialog shown last, so a dialog re-shown after QR detection can dismiss the
     * one it replaces.
     */
    private AlertDialog actionDialog;
    private int requestTag;
    private LightAppController lightAppHelper;
    private GestureDetector mGestureDetector;
    /**
     * Kept so the same right-button action can be re-applied after title colours or the nav state
     * change. Those changes swap the button icons.
     */
    private View.OnClickListener rightClickListener;
    /**
     * Handles every action registered in onCreate. Share, share-cancel and define_webview_finish
     * close the activity, and network changes are forwarded to the page. Every intent is then also
     * passed to the web container.
     */
    private BroadcastReceiver netStateReceiver = new BroadcastReceiver() {
        // Captured when the activity object is constructed, so only real changes reach the page.
        // For example, available followed by available sends nothing, while available followed by
        // unavailable sends NETWORK_DIS_AVAILABLE.
        private boolean lastNetworkAvailable = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("light_app_share")
                    || intent.getAction().equals("light_app_share_cancel")) {
                // Checks isFinishing so a repeated broadcast does not call finish a second time.
                if (!isFinishing()) {
                    finish();
                }
            } else if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                if (null != webContainer && webContainer.getWebView() instanceof JsBridgeWebView) {
                    boolean currState = NetworkStateReceiver.isNetworkAvailable();
                    // Returns early, so the web container's onReceive further down is also skipped
                    // for a network broadcast that carries no change.
                    if (currState == lastNetworkAvailable) {
                        return;
                    }
                    lastNetworkAvailable = currState;

                    JsEventCenter.getInstance().onEvent((JsBridgeWebView) webContainer.getWebView(),
                            lastNetworkAvailable ? JsEvent.NETWORK_AVAILABLE : JsEvent.NETWORK_DIS_AVAILABLE, null);
                }
            } else if (intent.getAction().equals("define_webview_finish")
                    && !isFinishing()) {
                finish();
            }

            // Runs for every handled action, including com.galvonex.share.invitejoingroup, which
            // has no branch of its own above. It also runs after finish() has been called for the
            // closing actions.
            if (webContainer != null) {
                webContainer.onReceive(context, intent);
            }

        }
    };

    /**
     * The activity registers with this model in onCreate and unregisters in onDestroy.
     * ChatMessageSubscriber asks it to refresh an app's notice.
     */
    private AppServiceLifeModel lifeModel = new AppServiceLifeModel();
    private ChatMessageSubscriber eventSubscriber = new ChatMessageSubscriber();

    /**
     * 监听title设置
     */
    private boolean titleListenerLocked = false;
    /**
     * Counts failed server lookups in loadAppFromMenu, allowing up to two retries, so at most
     * three requests are sent. It is never reset. After the limit is reached, tapping the error
     * view sends one request and shows the error again if that request fails.
     */
    private int loadRetryCount = 0;

    /**
     * On back, the close button is marked shown the first time the page has history. A registered
     * back interceptor then consumes the key so the base class never sees it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!closeButtonShown) {
                if (null != webContainer && webContainer.canGoBack()) {
                    closeButtonShown = true;
                    titleBar.setBtnClose(0);
                }
            }
            if (interceptBack && null != backInterceptor) {
                backInterceptor.invoke(null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops APPEAR from being sent on the resume that directly follows onCreate. The page only
     * gets APPEAR when it becomes visible again later.
     */
    private boolean firstResume = true;

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause sends DISAPPEAR, which pairs with the APPEAR sent in onResume.
        if (null != webContainer && webContainer.getWebView() instanceof JsBridgeWebView) {
            JsEventCenter.getInstance().onEvent((JsBridgeWebView) webContainer.getWebView(), JsEvent.DISAPPEAR, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The PermissionModel singleton also receives the results, so permission requests made by
        // the page's bridge can complete.
        PermissionModel.getInstance().onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != webContainer && webContainer.getWebView() instanceof JsBridgeWebView) {
            if (!firstResume) {
                JsEventCenter.getInstance().onEvent((JsBridgeWebView) webContainer.getWebView(), JsEvent.APPEAR, null);
            }
        }
        firstResume = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BizServiceManager.getInstance().setCurrentLightApp("");
    }

    /**
     * Undoes the registrations made in onCreate. The popup is dismissed first so no window stays
     * attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != titleBar && null != titleBar.getPopUpWindow() && titleBar.getPopUpWindow().isShowing()) {
            titleBar.getPopUpWindow().dismiss();
        }

        unregisterReceiver(netStateReceiver);
        BusHelper.unregister(eventSubscriber);
        lifeModel.unregister(this);
        if (null != lightAppHelper) {
            lightAppHelper.onDestroy();
        }
        // Cancels any network task still registered under requestTag, so its callback cannot reach
        // this activity after destruction.
        NetworkManager.getInstance().getTaskManager()
                .cancel(requestTag, true);

        // A LightAppEvent is posted only when the launching intent set extra_post_close_event.
        if (postCloseEvent) {
            LightAppEvent e = new LightAppEvent();
            e.setType(3);
            BusHelper.post(e);
        }
        LightAppTimeRecorder.clear(this);
        // Bluetooth resources are keyed by app id, so nothing is released when no id was supplied.
        if (!TextUtils.isEmpty(mAppId))
            BluetoothLEModel.getInstance().release(mAppId);
    }

    public void onBaseEvent(BaseEvent baseEvent) {

    }

    /**
     * Points the right title button at the given link unless an earlier setRightClickAction call
     * locked it, in which case this returns false. The lock flag is false here, so a later link
     * can still replace this one.
     */
    @Override
    public boolean handleLinkOpen(String link) {
        if (titleListenerLocked)
            return false;

        final String uri = link;
        rightClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                UrlOpener.openUrl(NewsWebViewActivity.this, uri, null);
            }
        };
        setRightClickAction(rightClickListener, false);

        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of all other setup.
        setUseX5(true);
        super.onCreate(savedInstanceState);
        LightAppTimeRecorder.recordCreateTime(this, System.currentTimeMillis() + "");

        // Must come before the presenter setup and URL loading below, because they read mAppId,
        // xtMenu and titleName, which are set here.
        readIntentExtras();

        errorView.setVisibility(View.GONE);
        // Tapping the error view hides it and runs the whole initial load again, menu lookup
        // included.
        errorView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                loadInitialUrl();
            }
        });
        BusHelper.register(eventSubscriber);

        lifeModel.register(this);

        // The presenter reports back through this activity's callback methods, such as
        // markHasNotice, showExpiredDays and onAppObjectReady.
        portalHolder = new AppPortalPresenter();
        portalHolder.setCallback(this);
        portalHolder.setAppId(mAppId);
        portalHolder.start();
        // All five actions go to netStateReceiver, and the receiver unregisters in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("light_app_share_cancel");
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("define_webview_finish");
        filter.addAction("com.galvonex.share.invitejoingroup");
        registerReceiver(netStateReceiver, filter);

        mUrl = getIntent().getStringExtra("webviewUrl");

        // 判断是否开启app h5容器
        if (FeaturePrefs.isHybridAppEnabled()) {
            // Hands the title, app id and URL to HybridAppActivity and finishes this one. finish()
            // does not return from onCreate, so the setup below still runs on this instance.
            Intent intent = new Intent();
            intent.setClass(this, HybridAppActivity.class);
            intent.putExtra("titleName", titleName);
            intent.putExtra("light_app_id", mAppId);
            intent.putExtra("webviewUrl", mUrl);
            startActivity(intent);
            finish();

        }

        LogHelper.d(TAG, "URL:" + mUrl);

        if (!gestureEnabled) {
            // 屏蔽长按
            webContainer.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        } else if (UserPrefs.isLongPressQrEnabled()) {
            // In QR mode, long presses are found by a GestureDetector, which reads the hit test of
            // the X5 WebView.
            mGestureDetector = new GestureDetector(this,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public void onLongPress(MotionEvent e) {
                            super.onLongPress(e);
                            // 长按二维码
                            if (webContainer.getWebView() instanceof WebView) {
                                WebView webview = (WebView) webContainer.getWebView();
                                try {
                                    // Exceptions from the hit test are caught here, so a failed
                                    // lookup shows no menu instead of crashing the touch handling.
                                    if (webview.getHitTestResult() != null) {
                                        showLongPressMenu(
                                                webview.getHitTestResult()
                                                        .getType(), webview
                                                        .getHitTestResult()
                                                        .getExtra());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                    });
            webContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mGestureDetector.onTouchEvent(event);
                    // Returns false so the web view still handles every touch. The detector only
                    // watches the touches.
                    return false;
                }
            });
        } else {
            // 长按保存图片
            webContainer.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Reads the hit test from the view cast to the platform WebView. Returning
                    // false leaves the long click unconsumed.
                    android.webkit.WebView webview = (android.webkit.WebView) v;
                    showLongPressMenu(webview.getHitTestResult().getType(),
                            webview.getHitTestResult().getExtra());
                    return false;
                }
            });
        }

        // The debug URL replaces mUrl only when the stored pair is enabled. It has no effect when
        // a menu entry drives the load.
        if (FeaturePrefs.isDebugUrlEnabled()) {
            Pair<Boolean, String> pair = DebugUrlPrefs
                    .getDebugUrl(mAppId);
            if (null != pair && pair.first) {
                mUrl = pair.second;
            }
        }

        // The controller is created and wired both ways before loadInitialUrl runs. Share,
        // forward, loading and activity results all pass through it.
        lightAppHelper = new LightAppController(this);
        lightAppHelper.setHost(this);
        webContainer.setController(lightAppHelper);

        applyTitleColors(this);

        loadInitialUrl();

        // Requests the portal data for the app. The results come back through the
        // AppServiceLifeModel.Callback methods.
        portalHolder.requestPortal(this,mAppId);

        KeyboardObserver.getInstance().observe(getWindow().getDecorView(),
                new KeyboardObserver.OnKeyboardListener() {
                    @Override
                    public void onLayoutChanged() {

                    }

                    @Override
                    public void onKeyboardHidden() {

                        KeyboardEventData data = new KeyboardEventData();
                        // Hidden keyboard is reported with visible 0 and height 0. The screen size
                        // is always sent.
                        data.visible = 0;
                        data.height = 0;
                        data.screenWidth = DisplayUtils.getScreenWidth(MelvenixApplication.getContext());
                        data.screenHeight = DisplayUtils.getScreenHeight(MelvenixApplication.getContext());
                        if (null != webContainer && null != webContainer.getWebView() && webContainer.getWebView() instanceof JsBridgeWebView) {
                            // The web view's own size is added and the event sent only while the
                            // activity is still alive.
                            if (AndroidUtils.isActivityAlive(NewsWebViewActivity.this)) {
                                data.webViewWidth = ((View) webContainer.getWebView()).getWidth();
                                data.webViewHeight = ((View) webContainer.getWebView()).getHeight();
                                JsEventCenter.getInstance().onEvent((JsBridgeWebView) webContainer.getWebView(),
                                        JsEvent.KEYBOARD_CHANGE, data);
                            }
                        }

                    }

                    @Override
                    public void onKeyboardShown(int key) {

                        KeyboardEventData data = new KeyboardEventData();
                        data.visible = 1;
                        // The shown keyboard's height from the observer is passed on with visible
                        // set to 1, in the same format as the hidden case.
                        data.height = key;
                        data.screenWidth = DisplayUtils.getScreenWidth(MelvenixApplication.getContext());
                        data.screenHeight = DisplayUtils.getScreenHeight(MelvenixApplication.getContext());
                        if (null != webContainer && null != webContainer.getWebView() && webContainer.getWebView() instanceof JsBridgeWebView) {
                            if (AndroidUtils.isActivityAlive(NewsWebViewActivity.this)) {
                                data.webViewWidth = ((View) webContainer.getWebView()).getWidth();
                                data.webViewHeight = ((View) webContainer.getWebView()).getHeight();
                                JsEventCenter.getInstance().onEvent((JsBridgeWebView) webContainer.getWebView(),
                                        JsEvent.KEYBOARD_CHANGE, data);
                            }
                        }

                    }
                });

    }

    @Override
    public void setRightClickAction(OnClickListener rightClickListener, boolean lock) {

        // A null listener is ignored, so callers can pass the stored field before anything has
        // been set.
        if (null == rightClickListener) return;

        // Once locked, the flag is never cleared in this class, so every later handleLinkOpen
        // returns false.
        if (lock) {
            this.titleListenerLocked = true;
        }
        this.rightClickListener = rightClickListener;

        // Light and white title styles get the dark right and more icons. Any other style gets the
        // white variants.
        if (getTitleStyle() == titleStyleLight || getTitleStyle() == titleStyleWhite) {
            this.titleBar.setRightBtnIcon(R.drawable.kefu_android_black,
                    null, rightClickListener);
            this.titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
        } else {
            this.titleBar.setRightBtnIcon(R.drawable.kefu_android,
                    null, rightClickListener);
            this.titleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
        }

    }

    /**
     * A menu entry with no app id and a URL starting with http is loaded directly. Any other menu
     * entry goes through the server lookup. Without a menu entry, mUrl is loaded.
     */
    private void loadInitialUrl() {
        if (null != xtMenu) {
            if (TextUtils.isEmpty(xtMenu.getAppid())
					&& xtMenu.getUrl() != null
					&& xtMenu.getUrl().startsWith(HTTP)) {
				loadPageUrl(xtMenu.getUrl());
			} else {
				loadAppFromMenu(xtMenu, urlParams);
            }
        } else {
            loadPageUrl(mUrl);
        }
    }

    /**
     * Reads the launch parameters into fields. If extra_xtmenu is present, its app id and name
     * replace light_app_id and titleName. For example, a menu named Notices sets the title to
     * Notices whatever titleName said.
     */
    private void readIntentExtras() {

        recMessageItem = (RecMessageItem) getIntent().getSerializableExtra(
                "RecMessageItem");
        attachIndex = getIntent().getIntExtra("RecMessageItem_IndexAttach", 0);
        titleName = getIntent().getStringExtra("titleName");
        String groupId = getIntent().getStringExtra("Group_ID");
        if (!TextUtils.isEmpty(groupId)) {
            group = Cache.loadGroup(groupId);
        }

        showMenu = getIntent().getBooleanExtra(
                "should_show_menu", true);

        mAppId = getIntent().getStringExtra("light_app_id");
        postCloseEvent = getIntent().getBooleanExtra("extra_post_close_event", false);

        urlParams = getIntent().getStringExtra("extra_url_params");
        xtMenu = (XtMenu) getIntent().getSerializableExtra("extra_xtmenu");
        if (null != xtMenu) {
            mAppId = xtMenu.getAppid();
            titleName = xtMenu.getName();
        }
    }

    /**
     * Shows the expiry banner with the number of days left. The wording differs for app managers
     * and ordinary users.
     */
    private void showAppExpiredBanner(long dayLeft) {
        expiredTipView.setVisibility(View.VISIBLE);

        int strId = UserPrefs.isAppManager() ? R.string.app_out_of_date_app_manager : R.string.app_out_of_date_user;

        String str = getString(
                strId, dayLeft + "");
        TextView txLastDay = (TextView) expiredTipView
                .findViewById(R.id.tv_last_day);
        txLastDay.setText(str);
        expiredTipView.findViewById(R.id.iv_close).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closing hides the banner and stores -1 for this app through
                        // setExpiredTipDays.
                        expiredTipView.setVisibility(View.GONE);
                        UserPrefs.setExpiredTipDays(mAppId,
                                -1);
                    }
                });

        expiredTipView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewsWebViewActivity.this,
                        AppExpiredActivity.class);
                // Tapping the banner opens AppExpiredActivity with the presenter's current portal
                // model.
                intent.putExtra("extra_app_portal_model", portalHolder.getPortalModel());
                startActivity(intent);
            }
        });
    }

    /**
     * Asks the server for the app's URL and title colours using the current user's open_eid, the
     * app id, the name and the menu URL if there is one. A loading dialog is shown after the
     * request is sent.
     */
    private void loadAppFromMenu(final XtMenu menu, final String urlParams) {

        LightAppURLReq request = new LightAppURLReq(new Response.Listener<LightAppURLReq.Result>() {

            @Override
            protected void onSuccess(LightAppURLReq.Result result) {
                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismiss();
                }
                String url = result.getUrl();
                String titleColor = result.getTitleBgColor();
                String textColor = result.getProgressBarColor();
                // A blank server URL falls back to the menu URL. URL parameters are appended with
                // & if the URL already has a ? after its first character, and with ? otherwise.
                // For example, page?a=1 with b=2 becomes page?a=1&b=2, and page becomes page?b=2.
                if (StringUtils.isBlank(url)) {
                    url = menu.getUrl();
                }
                if (!TextUtils.isEmpty(urlParams)
						&& !TextUtils.isEmpty(url)) {
					url += (url.indexOf("?") > 0 ? "&" : "?") + urlParams;
                }
                loadPageUrl(url);
                // The server's colours replace the title background and progress colours. The
                // right button is then re-applied so its icons match the restyled bar.
                titleBgColor = parseColor(titleColor);
                progressBarColor = textColor;
                applyTitleColors(NewsWebViewActivity.this);
                setRightClickAction(rightClickListener, false);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismiss();
                }
				// On failure, a menu URL starting with http is loaded directly with no retry.
				if (menu.getUrl() != null
						&& menu.getUrl().startsWith(HTTP)) {
					loadPageUrl(menu.getUrl());
					return;
                }
                // Otherwise the lookup is retried. Each retry shows the loading dialog again.
                if (loadRetryCount < 2) {
                    loadRetryCount++;
                    loadAppFromMenu(menu,
                            urlParams);
                } else {
                    // After two retries the error view is shown. Tapping it restarts the load.
                    errorView.setVisibility(View.VISIBLE);

                }
            }

        });
        request.setMid(CurrentUser.get().open_eid);
        request.setAppid(menu.getAppid());
        request.setAppName(menu.getName());
		if (!TextUtils.isEmpty(menu.getUrl())) {
			request.setUrlParam(menu.getUrl());
		}
        NetManager.getInstance().send(request);
        if (!LoadingDialogHelper.getInstance().isShowing()) {
            LoadingDialogHelper.getInstance().show(this, "",
                    true, true);
        }
    }

    /**
     * Decodes QR text chosen from the image dialog. Blank text is ignored, and a failed decode
     * shows a toast.
     */
    private void decodeQrCode(String text) {
        if (StringUtils.isBlank(text))
            return;

        QrCodeDecoder.fromText(this, text)
                .decode(new DecodeCallback() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtils.showToast(NewsWebViewActivity.this,
                                getString(R.string.toast_70));
                    }

                    @Override
                    public void onSuccess(int resultType, Object result) {

                    }
                });
    }

    @Override
    public int getLayoutResId(boolean xtShell) {
        // The x5 layout is used when xtShell is set. Both layouts use the same web view id.
        return xtShell ? R.layout.fag_xtshell_app_detail_x5 : R.layout.fag_xtshell_app_detail;
    }

    @Override
    public int getWebViewId(boolean xtShell) {
        return R.id.app_detaill_wv;
    }

    /**
     * Re-applies the right button after the base class changes the nav state, because the button
     * icons depend on the title style.
     */
    @Override
    protected void onNavStateChanged(int state) {
        super.onNavStateChanged(state);

        setRightClickAction(rightClickListener, false);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // When the page's title arrives and the page has history, the close button is shown unless
        // onKeyDown has already marked it shown.
        setPageListener(new PageListener() {

            @Override
            public void onUrlChanged(String url) {
            }

            @Override
            public void onTitleReceived(String title) {
                if (null != webContainer && webContainer.canGoBack()) {
                    if (!closeButtonShown) {
                        titleBar.setBtnClose(0);
                    }
                }
            }
        });

        titleBar.setTitleTextWidth(DisplayUtils.dip2px(this, 150f));
        titleBar.setBtnClose(0);
        titleBar.setTopLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-left button first offers the back interceptor. Only without one does it
                // fall through to handleBack.
                if (!closeButtonShown) {
                    if (null != webContainer && webContainer.canGoBack()) {
                        titleBar.setBtnClose(0);
                    }
                }
                if (interceptBack && null != backInterceptor) {
                    backInterceptor.invoke(null);
                    return;
                }
                handleBack();
            }
        });
        titleBar.getTopTitleView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ClickCountUtils groups the taps with the value 300. When it finishes counting
                // more than one tap, the page gets TITLE_DOUBLE_CLICK.
                ClickCountUtils.watch(v, 300, new ClickCountUtils.Listener() {
                    @Override
                    public void onClickCounted(View v, int clickCount) {
                    }

                    @Override
                    public void onClicksCompleted(View v, int clickCount) {
                        if (clickCount > 1) {
                            if (null != webContainer && null != webContainer.getWebView() && webContainer.getWebView() instanceof JsBridgeWebView) {
                                JsEventCenter.getInstance().onEvent((JsBridgeWebView) webContainer.getWebView(), JsEvent.TITLE_DOUBLE_CLICK, null);
                            }
                        }
                    }
                });
            }
        });

        // The close icon follows the title style. setBounds is needed because
        // setCompoundDrawables, unlike its intrinsic-bounds variant, draws nothing without bounds.
        Drawable drawable = getResources().getDrawable(
                (getTitleStyle() == titleStyleLight || getTitleStyle() == titleStyleWhite) ?
                        R.drawable.selector_nav_btn_close : R.drawable.selector_nav_btn_close_white);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        titleBar.getBtn_close().setCompoundDrawables(
                drawable, null, null, null);
        titleBar.getBtn_close().setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close button can also be intercepted by the page. Without an
                        // interceptor it finishes the activity.
                        if (interceptClose && null != closeInterceptor) {
                            closeInterceptor.invoke(null);
                            return;
                        }
                        finish();
                    }
                });
        // A missing title, or the literal text "null" in any case such as "NULL", leaves the title
        // unset.
        if (null != titleName && !"null".equalsIgnoreCase(titleName))
            titleBar.setTopTitle(titleName);

        // The right button starts invisible and becomes visible only through setRightClickAction.
        // The more button that opens the popup starts visible.
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setPopUpBtnStatus(View.VISIBLE);
        titleBar.getPopUpWindow().setBgResource(R.drawable.message_bg_list);
        titleBar.getPopUpWindow().setMargins(
                getResources().getDimensionPixelOffset(
                        R.dimen.popmenu_margin_top),
                getResources().getDimensionPixelOffset(
                        R.dimen.popmenu_margin_right), 0);
        titleBar.setTopPopClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBar.getPopUpWindow().show(titleBar.getPopUpBtn());
            }
        });

        setupPopupMenu();

        // Hidden after setupPopupMenu, so the menu items still exist even when the
        // should_show_menu extra is false.
        if (!showMenu) {
            titleBar.setPopUpBtnStatus(View.GONE);
        }

        titleBar.getTopTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(R.dimen.common_font_fs1));
    }

    @Override
    public void setupPopupMenu() {
        if (getTitleStyle() == titleStyleLight
                || getTitleStyle() == titleStyleWhite) {
            this.titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
        } else {
            this.titleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
        }
        // A LinkedHashMap keeps insertion order, so the items appear as refresh, then forward if
        // AccountUtils allows forwarding, then share, then open in browser.
        LinkedHashMap<Integer, Integer> menuMap = new LinkedHashMap<Integer, Integer>();
        menuMap.put(R.string.webview_refresh, null);
        if (AccountUtils.isForwardAllowed())
            menuMap.put(R.string.webview_foward, null);
        menuMap.put(R.string.webview_share, null);
        menuMap.put(R.string.webview_open_browser, null);
        this.titleBar.getPopUpWindow().setMenuItems(this, menuMap,
                new BubblePopupWindow.OnItemClickListener() {

                    @Override
                    public void onItemClick(
                            PopMenuItem menuItem,
                            int adapterPos) {
                        BubblePopupWindow pw = NewsWebViewActivity.this.titleBar
                                .getPopUpWindow();
                        // The popup is dismissed before the chosen action runs. The item is
                        // identified by its text resource id.
                        pw.dismiss();
                        switch (menuItem.textResId) {
                            case R.string.webview_share:
                                if (null != lightAppHelper)
                                    lightAppHelper
                                            .share(
                                                    recMessageItem,
                                                    attachIndex,
                                                    group);
                                break;
                            case R.string.webview_foward:
                                if (null != lightAppHelper)
                                    lightAppHelper
                                            .forward(
                                                    recMessageItem,
                                                    attachIndex,
                                                    group);
                                break;
                            case R.string.webview_refresh:
                                webContainer.reload();
                                break;
                            case R.string.webview_open_browser:
                                openInBrowser();
                                break;

                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 显示长按弹出框
     *
     * @param type WebView.HitTestResult 的类型
     */
    private void showLongPressMenu(int type, String value) {
        // Builds the long-press actions from the hit type. Image hits show the dialog at once,
        // then look for a QR code, which may re-show the dialog with one more entry. Hit types not
        // listed here show nothing.
        List<Integer> actions = new ArrayList<Integer>();
        switch (type) {
            case WebView.HitTestResult.IMAGE_TYPE:
                actions.add(R.string.webview_save_image);

                showImageActionDialog(actions, value);
                checkImageQrCode(actions, value);
                break;
            case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                actions.add(R.string.webview_save_image);
                actions.add(R.string.webview_copy_image_url);

                showImageActionDialog(actions, value);
                checkImageQrCode(actions, value);
                break;
            case WebView.HitTestResult.ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                actions.add(R.string.webview_copy_link);

                showImageActionDialog(actions, value);
                break;
            default:
                break;
        }
    }

    /**
     * @param actions 可用操作
     * @param url     图片地址或者rul等信息
     */
    private void showImageActionDialog(final List<Integer> actions,
                                       final String url) {
        // The names are resolved in the same order as actions, so the tapped index maps straight
        // back to an action id.
        String[] actionNames = new String[actions.size()];
        for (int i = 0; i < actions.size(); i++) {
            actionNames[i] = getResources().getString(actions.get(i));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(actionNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int action = actions.get(which);
                switch (action) {
                    case R.string.webview_save_image:
                        {
                            if (!TextUtils.isEmpty(url)) {
                                // A data URI containing base64, is decoded from the text after the
                                // first marker. Decoding runs on the io scheduler and saving runs
                                // on the main thread. A bitmap that cannot be decoded ends the
                                // stream with no save and no toast.
                                if (url.startsWith("data:")
                                        && url.split("base64,").length > 1) {
                                    Observable
                                            .create(new ObservableOnSubscribe<Bitmap>() {
                                                @Override
                                                public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                                                    byte[] bytes = Base64Utils.decode(url.split("base64,")[1]);
                                                    Bitmap bitmap = BitmapUtils.bytesToBitmap(bytes);
                                                    if (bitmap != null) {
                                                        emitter.onNext(bitmap);
                                                    }
                                                    emitter.onComplete();
                                                }
                                            })
                                            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Bitmap>() {
                                        @Override
                                        public void accept(Bitmap bitmap) throws Exception {
                                            saveBitmap(bitmap);
                                        }

                                        private void saveBitmap(Bitmap bitmap) throws Exception {
                                            // Saved images from data URIs are named with the
                                            // current time in milliseconds plus .png.
                                            ImageSaveUtils.saveBitmap(NewsWebViewActivity.this, bitmap, System.currentTimeMillis() + ".png");
                                        }
                                    });
                                } else {
                                    // Any other URL is loaded through Glide as a bitmap. The file
                                    // name is the URL's last path segment, with .jpg added when it
                                    // has no dot, so photo becomes photo.jpg while a.png stays
                                    // a.png. An empty bitmap or a load failure shows save_failed.
                                    Glide.with(NewsWebViewActivity.this)
                                            .load(url)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                                    if (resource != null && resource.getByteCount() > 0) {
                                                        String fileName = FilenameUtils.getName(url);
                                                        if (!fileName.contains(".")) {
                                                            fileName += ".jpg";
                                                        }
                                                        ImageSaveUtils.saveBitmap(NewsWebViewActivity.this, resource, fileName);
                                                    } else {
                                                        ToastUtils.showToast(MelvenixApplication.getContext(), R.string.save_failed);
                                                    }
                                                }

                                                @Override
                                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                    super.onLoadFailed(e, errorDrawable);
                                                    ToastUtils.showToast(MelvenixApplication.getContext(), R.string.save_failed);
                                                }
                                            });
                                }

                            }
                            break;
                        }
                    case R.string.webview_copy_link:
                    case R.string.webview_copy_image_url:
                        {
                            // Link and image-URL actions both copy the same value, the hit-test
                            // extra text.
                            AndroidUtils.copyText(NewsWebViewActivity.this, url);
                            break;
                        }
                    case R.string.btn_dialog_qrcode:
                        {
                            decodeQrCode(qrCodeText);
                            break;
                        }
                }

            }
        });

        // Dismisses the previous dialog so a re-show after QR detection replaces it instead of
        // stacking a second dialog.
        if (null != actionDialog && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }

        actionDialog = builder.show();
    }

    /**
     * @param url 获取图片地址
     */
    private void checkImageQrCode(final List<Integer> actions, final String url) {

        // Scans a capture of the whole page and downloads the image itself for decoding. Both
        // checks share the same actions list, so whichever succeeds first adds the single QR entry
        // and sets qrCodeText, and the later one returns early.
        checkPageQrCode(actions, url);
        Glide.with(this)
                .load(url)
                .downloadOnly(new SimpleTarget<File>() {

                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                        QrCodeDecoder.fromFile(resource.getAbsolutePath()).decode(
                                new DecodeCallback() {

                                    @Override
                                    public void onFailed(String errorMsg) {
                                        LogHelper.d(TAG,
                                                "QRcodeImageF" + errorMsg);
                                    }

                                    @Override
                                    public void onSuccess(int resultType,
                                                  Object result) {
                                        if (null != result) {
                                            if (actions
                                                    .contains(R.string.btn_dialog_qrcode)) {
                                                return;
                                            }
                                            actions.add(R.string.btn_dialog_qrcode);
                                            qrCodeText = ((
                                                    QrCodeResult) result)
                                                    .getText();
                                            showImageActionDialog(actions, url);
                                        }
                                    }

                                    @Override
                                    public void onStart() {

                                    }
                                });
                    }
                });
    }

    private void checkPageQrCode(final List<Integer> actions, final String url) {

        // The capture is taken synchronously here. The decode starts when start() is called on the
        // returned task, and its callbacks update the shared actions and re-show the dialog.
        QrCodeDecoder.scanImage(ViewCaptureUtils.capture((View) webContainer.getWebView()), new DecodeCallback() {

            @Override
            public void onFailed(String errorMsg) {
                LogHelper.d(TAG, "QRcodeImageF" + errorMsg);
            }

            @Override
            public void onSuccess(int resultType, Object result) {
                if (null != result) {
                    if (actions.contains(R.string.btn_dialog_qrcode)) {
                        return;
                    }
                    actions.add(R.string.btn_dialog_qrcode);
                    qrCodeText = ((QrCodeResult) result)
                            .getText();
                    showImageActionDialog(actions, url);
                }
            }

            @Override
            public void onStart() {

            }

        }).start();
    }

    /**
     * 根据url参数设置标题栏透明或隐藏
     */
    private void applyUriNavFlags(String url) {
        // An empty URL changes nothing, so the title bar keeps its current layout.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        boolean isNavTransparent = false;
        boolean isNavHidden = false;
        if (null != uri) {
            try {
                // Android treats a query value of false or 0 as false and anything else as true.
                // So isNavHidden=1 hides the bar, and a missing parameter uses the false default.
                // Opaque URIs such as mailto: throw UnsupportedOperationException, which is caught
                // here so both flags stay false.
                isNavTransparent = uri.getBooleanQueryParameter("isNavTransparent", false);
                isNavHidden = uri.getBooleanQueryParameter("isNavHidden", false);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // This only ever hides the title bar. A later URL without the flag does not show it again.
        if (isNavHidden && null != titleBar) {
            titleBar.setVisibility(View.GONE);
        }

        // Runs on every non-empty URL, so a URL without the transparency flag anchors the web
        // layout below the title bar again.
        setNavBelowTitleBar(isNavTransparent);

        if (isNavTransparent) {
            onNavStateChanged(0);
        }
    }

    /**
     * 加载URL
     *
     * @param url
     */
    private void loadPageUrl(String url) {
        LogHelper.d(TAG, "checkUrl==>loadUrl");
        // A blank URL skips loading and timing but still hides the error view.
        if (!StringUtils.isBlank(url)) {
            // The load-finished flag is cleared and the start time recorded before loadUrl, so the
            // recorder measures this load only.
            LightAppTimeRecorder.setLoadFinished(this, false);
            LightAppTimeRecorder.recordLoadStartTime(this, System.currentTimeMillis() + "");
            webContainer.loadUrl(url);

            applyUriNavFlags(url);
        }

        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onTopLeftBack() {
        handleBack();
    }

    @Override
    public View getLeftAvatarView() {
        return titleBar.getLeftAvatar();
    }

    @Override
    public TextView getTopLeftTextView() {
        return (TextView) titleBar.getTopLeftBtn();
    }

    @Override
    public TextView getTopRightTextView() {
        return (TextView) titleBar.getTopRightBtn();
    }

    @Override
    public TextView getRightIconTwo() {
        return titleBar.getRightBtnIconTwo();
    }

    @Override
    public void reload() {
        // Unlike the menu's refresh, which calls webContainer.reload, this only acts when the web
        // view is a JsBridgeWebView and otherwise does nothing.
        if (null != webContainer && null != webContainer.getWebView() && webContainer.getWebView() instanceof JsBridgeWebView) {
            ((JsBridgeWebView) webContainer.getWebView()).reload();
        }
    }

    @Override
    public boolean canGoBackOrForward(int steps) {

        if (null != webContainer && null != webContainer.getWebView()
                && webContainer.getWebView() instanceof JsBridgeWebView) {

            // Reports false when the web view is not a JsBridgeWebView, so callers never try to
            // navigate a view that cannot do it.
            return ((JsBridgeWebView) webContainer.getWebView()).canGoBackOrForward(steps);
        }

        return false;
    }

    @Override
    public void goBackOrForward(int steps) {
        if (null != webContainer && null != webContainer.getWebView()
                && webContainer.getWebView() instanceof JsBridgeWebView) {

            ((JsBridgeWebView) webContainer.getWebView()).goBackOrForward(steps);
        }

    }

    /**
     * These ids tell the base class where to find the progress bar, the bottom navigation controls
     * and the web layout in the chosen layout.
     */
    @Override
    public int getProgressBarId() {
        return R.id.webview_progressbar;
    }

    @Override
    public int getBottomOperationLayoutId() {
        return R.id.bottom_operation_layout;
    }

    @Override
    public int getBottomBackImageId() {
        return R.id.bottom_back_imageview;
    }

    @Override
    public int getBottomAheadImageId() {
        return R.id.bottom_ahead_imageview;
    }

    @Override
    public int getBottomRefreshImageId() {
        return R.id.bottom_refresh_imageview;
    }

    @Override
    public int getWebLayoutId() {
        return R.id.layout_webview;
    }

    @Override
    public int getProgressBarColor() {
        // Starts with the theme colour. The "prograssBarBgColor" extra, with the key spelled as it
        // is, overwrites the progressBarColor field on every call, including a colour set from the
        // server response.
        int color = getResources().getColor(R.color.theme_fc18);
        if (getIntent().hasExtra("prograssBarBgColor")) {
            progressBarColor = getIntent().getStringExtra("prograssBarBgColor");
        }
        // A parse error keeps the theme colour. For example, #FF0000 and red both parse, while abc
        // falls back to the default.
        try {
            if (!StringUtils.isBlank(progressBarColor)) {
                color = Color.parseColor(progressBarColor);
            }
        } catch (Exception e) {
        }
        return color;
    }



    /**
     * Registered on the event bus in onCreate and unregistered in onDestroy. When a sent message's
     * id matches sendMessageItem, it marks the portal as having a notice and asks the life model
     * to refresh that app's notice.
     */
    public class ChatMessageSubscriber {

        @Subscribe
        public void onEvent(SendMsgEvent event) {

            // The null check on sendMessageItem comes first, so events arriving while no message
            // is tracked are ignored.
            if (null != sendMessageItem && event.getMessage().msgId.equals(sendMessageItem.msgId)) {
                portalHolder.getPortalModel().hasNotice = true;
                lifeModel.refreshAppNotice(portalHolder.getPortalModel().getAppId());
            }
        }

    }

    @Override
    public void onPortalEmpty() {

    }

    @Override
    public void onAppObjectReady(Object object) {

        onBaseEvent((BaseEvent) object);
    }

    @Override
    public void markHasNotice() {
        // Sets the flag on the presenter's portal model in place.
        portalHolder.getPortalModel().hasNotice = true;
    }

    @Override
    public void showExpiredDays(long days) {
        showAppExpiredBanner(days);
    }

    @Override
    public void showSpecialLoading() {
        // runOnUiThread runs immediately when already on the UI thread and posts otherwise, so
        // callers on any thread can toggle the loading view. Both methods pass the same code, 14,
        // to the controller.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (null != lightAppHelper) {
                    lightAppHelper.showLoading(14);
                }
            }
        });
    }

    @Override
    public void hideSpecialLoading() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (null != lightAppHelper) {
                    lightAppHelper.hideLoading(14);
                }
            }
        });
    }

    /**
     * Changes the BELOW rule of the layout_xtshell frame. It does nothing unless that view is a
     * FrameLayout whose params are RelativeLayout params.
     */
    @Override
    public void setNavBelowTitleBar(boolean transparent) {
        RelativeLayout.LayoutParams layoutParams = null;
        int resId = 0;
        FrameLayout xtShell;
        View parentWebView = findViewById(R.id.layout_xtshell);
        if (null == parentWebView ||
                !FrameLayout.class.isInstance(parentWebView)) {
            return;
        }

        xtShell = (FrameLayout) parentWebView;

        if (!RelativeLayout.LayoutParams.class.isInstance(xtShell.getLayoutParams())) {
            return;
        }

        layoutParams = (RelativeLayout.LayoutParams) xtShell.getLayoutParams();

        // RelativeLayout treats anchor 0 as no rule, so a transparent bar lets the web layout
        // extend under the title bar. Otherwise the web layout sits below it.
        if (transparent) {
            resId = 0;
        } else {
            resId = R.id.titlebar;
        }
        layoutParams.addRule(RelativeLayout.BELOW, resId);

        // Assigning the params again makes the parent lay out the frame with the changed rule.
        xtShell.setLayoutParams(layoutParams);

    }

    @Override
    public void finish() {

        // Always returns RESULT_OK. The app id and callbackParam are added only when they are
        // non-empty, so the caller can tell which light app closed.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(mAppId)) {
            intent.putExtra("light_app_id", mAppId);
        }

        if (!TextUtils.isEmpty(callbackParam)) {
            intent.putExtra("extra_light_app_call_back", callbackParam);
        }

        setResult(RESULT_OK, intent);

        super.finish();

        // Runs after super.finish so the closing slide-out animation replaces the default one.
        overridePendingTransition(R.anim.hold,
                R.anim.activity_out_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results to the controller, which started the page-driven activities whose
        // results arrive here.
        if (null != lightAppHelper) {
            lightAppHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

}
