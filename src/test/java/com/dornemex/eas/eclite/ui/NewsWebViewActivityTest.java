/*
 * Robolectric tests for the screen that hosts web apps, run against a stub server and signed in as
 * a second user. A page opens in one of two ways: by an XtMenu app id, whose address is fetched
 * from the server and then loaded, or directly by a URL and a title. The tests check the title bar
 * colours and text, the retries and error view when the address lookup fails, the popup menu's
 * reload, share and browser entries, and the JS bridge registered on the WebView. They also cover
 * saving a long-pressed image, the expiry banner and its lasting dismissal, and a subclass that
 * passes false to setUseX5. The helpers open, web and call are package-visible for use by other
 * tests.
 */
package com.dornemex.eas.eclite.ui;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.XtMenu;
import com.melvenix.android.ui.activity.appstore.AppExpiredActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.client.R;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsWebViewActivityTest {

    /**
     * Kept so tests can build expected URLs from its base address, add failing routes and read its
     * data.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        SignIn.as("13800000002", "lisi888");
    }

    /**
     * Passes the app id and the title "审批" in an XtMenu; the screen looks up the app's address
     * from that id.
     */
    static NewsWebViewActivity open(String appId) {
        return TestApp.start(NewsWebViewActivity.class, new Intent(TestApp.app(), NewsWebViewActivity.class)
                .putExtra("extra_xtmenu", new XtMenu(appId, "审批", null)));
    }

    /**
     * The WebView's shadow exposes the last loaded URL, the reload count, the last evaluated
     * script and the registered JavaScript interfaces.
     */
    static ShadowWebView web(NewsWebViewActivity page) {
        return shadowOf((android.webkit.WebView) page.findViewById(R.id.app_detaill_wv));
    }

    @Test
    public void anAppOpensByIdAtTheServersAddressInItsTitleColours() throws Exception {
        NewsWebViewActivity page = open("10101");
        // Loading is asynchronous here, because the address must first come back from the server.
        waitFor(() -> web(page).getLastLoadedUrl() != null);

        // The app's path is resolved against the stub server's own base URL.
        assertEquals(server.url() + "/lightapp/approval.html", web(page).getLastLoadedUrl());
        TitleBar bar = (TitleBar) page.findViewById(R.id.titlebar);
        // The colours are compared as exact ARGB ints, so the title bar background must be a
        // ColorDrawable.
        assertEquals(0xFF1D9EE8, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(0xFFFFB300, ((android.widget.ProgressBar) page.findViewById(R.id.webview_progressbar)).getProgressTintList().getDefaultColor());
        assertEquals("审批", bar.getTopTitleView().getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.layout_error).getVisibility());
    }

    @Test
    public void aFailedAddressRequestIsTriedTwiceMoreThenShowsTheErrorView() throws Exception {
        // A one-element array lets the route lambda increment a counter that the test then reads.
        int[] calls = new int[1];
        server.route("/openapi/client/v1/lightapp/url", call -> {
            calls[0]++;
            // Every request to the address lookup fails with an HTTP 500 ApiError.
            throw new StubServer.ApiError(500, "服务器异常");
        });
        NewsWebViewActivity page = open("10101");
        View error = page.findViewById(R.id.layout_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // One request plus two retries gives three calls before the error view appears. The
        // loading dialog must be dismissed by then.
        assertEquals(3, calls[0]);
        assertFalse(LoadingDialogHelper.getInstance().isShowing());

        error.performClick();
        // A click on the error view retries exactly once, so the count reaches 4 and not 6. The
        // view stays visible and no URL is ever loaded.
        waitFor(() -> calls[0] == 4 && error.getVisibility() == View.VISIBLE);
        assertEquals(null, web(page).getLastLoadedUrl());
    }

    /**
     * Opening by URL skips the address lookup; the title comes from the "titleName" extra.
     */
    private static NewsWebViewActivity openUrl(String url) {
        return TestApp.start(NewsWebViewActivity.class, new Intent(TestApp.app(), NewsWebViewActivity.class)
                .putExtra("webviewUrl", url).putExtra("titleName", "公告"));
    }

    /**
     * Opens the title bar popup and clicks the entry at the given position with a null view. It
     * then idles so the entry's action runs. The tests use 0 for reload, 2 for share and 3 for
     * open in browser.
     */
    private static void menu(NewsWebViewActivity page, int position) {
        TitleBar bar = (TitleBar) page.findViewById(R.id.titlebar);
        bar.getPopUpBtn().performClick();
        ListView items = (ListView) bar.getPopUpWindow().getContentView();
        items.performItemClick(null, position, position);
        TestApp.idle();
    }

    @Test
    public void aPageOpensByAddressAndItsMenuRefreshesSharesAndOpensInTheBrowser() throws Exception {
        String url = server.url() + "/lightapp/checkin.html";
        NewsWebViewActivity page = openUrl(url);
        // No wait is needed: a direct URL is loaded while the screen starts.
        assertEquals(url, web(page).getLastLoadedUrl());
        assertEquals("公告", ((TitleBar) page.findViewById(R.id.titlebar)).getTopTitleView().getText().toString());

        menu(page, 0);
        assertEquals(1, web(page).getReloadInvocations());
        menu(page, 2);
        // Share starts a chooser whose EXTRA_INTENT holds an ACTION_SEND intent. Its text is the
        // title, a newline, then the URL.
        Intent chooser = shadowOf(TestApp.app()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("公告\n" + url, share.getStringExtra(Intent.EXTRA_TEXT));
        menu(page, 3);
        Intent browser = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        // the device goes offline: the page hears of it
        shadowOf((android.net.ConnectivityManager) page.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network set, the connectivity broadcast makes the page evaluate a bridge
        // script that dispatches a net_state broadcast event.
        TestApp.app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.idle();
        assertEquals("window.XuntongJSBridge && XuntongJSBridge.handleEvent('broadcast',{\"action\":\"com.dornemex.xt.net_state\"})", web(page).getLastEvaluatedJavascript());
    }

    /**
     * Looks up the object registered as "XuntongJSBridgeNative" and invokes its call(method,
     * params, callbackId) by reflection with callback id "7". It then idles and returns the last
     * script the page evaluated, which carries the answer.
     */
    static String call(NewsWebViewActivity page, String method, String params) throws Exception {
        Object bridge = web(page).getJavascriptInterface("XuntongJSBridgeNative");
        java.lang.reflect.Method jsCall = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        // Lets invoke succeed even when the bridge's class is not public.
        jsCall.setAccessible(true);
        jsCall.invoke(bridge, method, params, "7");
        TestApp.idle();
        return web(page).getLastEvaluatedJavascript();
    }

    @Test
    public void theBridgeAnswersThePagesCallsWithTheCurrentUserAndActsOnTheForwardedOnes() throws Exception {
        NewsWebViewActivity page = openUrl(server.url() + "/lightapp/checkin.html");
        String answer = call(page, "getPersonInfo", "{}");
        assertTrue(answer, answer.startsWith("window.XuntongJSBridge && XuntongJSBridge.handleResponse(\"7\","));
        // The JSON sits between the first comma and the closing parenthesis.
        // handleResponse("7",{...}) yields {...} after cutting past the comma and dropping the
        // final character. This works only because the callback id contains no comma.
        JSONObject response = new JSONObject(answer.substring(answer.indexOf(',') + 1, answer.length() - 1));
        assertTrue(response.getBoolean("success"));
        assertEquals("李四", response.getJSONObject("data").getString("name"));
        assertEquals("10001", response.getJSONObject("data").getString("eid"));
        assertEquals("星桥科技", response.getJSONObject("data").getString("companyName"));

        call(page, "setWebViewTitle", "{\"title\":\"今日签到\"}");
        assertEquals("今日签到", ((TitleBar) page.findViewById(R.id.titlebar)).getTopTitleView().getText().toString());
        // A method the bridge does not know is answered with an error naming that method.
        assertTrue(call(page, "noSuchCall", "{}").contains("不支持的方法：noSuchCall"));
    }

    @Test
    public void aLongPressedDataPictureIsSavedToThePictureFolder() throws Exception {
        NewsWebViewActivity page = openUrl(server.url() + "/lightapp/checkin.html");
        // The hit test result is set to an image with a data URI, and the long-click listener is
        // then called directly.
        android.webkit.WebView view = (android.webkit.WebView) page.findViewById(R.id.app_detaill_wv);
        web(page).setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.IMAGE_TYPE,
                "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        shadowOf(view).getOnLongClickListener().onLongClick(view);
        TestApp.idle();
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first entry of the actions dialog is the save action.
        assertEquals("保存图片", actions.getListView().getAdapter().getItem(0));
        actions.getListView().performItemClick(null, 0, 0);

        // The image goes to the app's own external pictures folder. It is written asynchronously,
        // so the test polls for exactly one file.
        File pictures = page.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        waitFor(() -> pictures.listFiles() != null && pictures.listFiles().length == 1);
        assertTrue(pictures.listFiles()[0].getName().endsWith(".png"));
        assertTrue(pictures.listFiles()[0].length() > 0);
        // The toast shows the saved file's absolute path.
        assertEquals("图片已保存到" + pictures.listFiles()[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiringAppShowsItsBannerWhichOpensTheExpiryPageAndClosesForGood() throws Exception {
        // App 10102 is near expiry, so the banner appears and tells how many days are left.
        NewsWebViewActivity page = open("10102");
        View banner = page.findViewById(R.id.layout_expired_tip);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("该应用还有5天到期，请联系管理员续费", ((TextView) page.findViewById(R.id.tv_last_day)).getText().toString());

        // A click on the banner opens the expiry page for the app.
        banner.performClick();
        AppExpiredActivity expired = (AppExpiredActivity) TestApp.follow();
        String text = ((TextView) expired.findViewById(R.id.app_expired_text)).getText().toString();
        assertTrue(text, text.startsWith("签到将于"));

        // Closing the banner hides it, and the dismissal lasts: a fresh screen for the same app,
        // idled after loading, still keeps it hidden.
        page.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        NewsWebViewActivity again = open("10102");
        waitFor(() -> web(again).getLastLoadedUrl() != null);
        TestApp.idle();
        assertEquals(View.GONE, again.findViewById(R.id.layout_expired_tip).getVisibility());
    }

    @Test
    public void anAppFarFromExpiryHasNoBannerAndAnExpiredOneDoesNotOpen() throws Exception {
        NewsWebViewActivity approval = open("10101");
        waitFor(() -> web(approval).getLastLoadedUrl() != null);
        TestApp.idle();
        assertEquals(View.GONE, approval.findViewById(R.id.layout_expired_tip).getVisibility());

        // App 10103 is already expired: the error view shows and no URL is loaded.
        NewsWebViewActivity report = open("10103");
        waitFor(() -> report.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
        assertEquals(null, web(report).getLastLoadedUrl());
    }

    /** The page where the X5 engine is not used (xtShell false). */
    public static class Plain extends NewsWebViewActivity {
        /**
         * Whatever value is passed in, the superclass always receives false.
         */
        @Override
        protected void setUseX5(boolean useX5) {
            super.setUseX5(false);
        }
    }

    @Test
    public void withoutX5AnAppOpensInThePlainLayout() throws Exception {
        // Started with the same extras as open, so only the layout differs; the app still resolves
        // and loads its address.
        NewsWebViewActivity page = TestApp.start(Plain.class, new Intent(TestApp.app(), Plain.class)
                .putExtra("extra_xtmenu", new XtMenu("10101", "审批", null)));
        waitFor(() -> web(page).getLastLoadedUrl() != null);
        assertEquals(server.url() + "/lightapp/approval.html", web(page).getLastLoadedUrl());
    }
}
