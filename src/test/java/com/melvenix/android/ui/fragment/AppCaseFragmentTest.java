/*
 * Checks the app-case list fragment in a bare FragmentActivity. Before the load finishes the
 * footer shows its loading text; after the two seeded cases arrive it shows its end text. Tapping
 * a case opens a web page for that case. With no cases the empty view shows and the footer is
 * hidden. When the server answers with an error, the footer shows a failure message.
 */
package com.melvenix.android.ui.fragment;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.WebViewActivity;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppCaseFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    private static AppCaseFragment show() {
        // Each call builds its own host, and commitNow attaches the fragment at once, so its views
        // exist when show() returns and the second test's two fragments load independently.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppCaseFragment fragment = new AppCaseFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void theCasesListUnderItsHeaderEndsWithTheFooterAndACaseOpensItsPage() throws Exception {
        AppCaseFragment cases = show();
        // Read before any response arrives, the footer still shows its loading text.
        assertEquals("正在加载...", ((TextView) cases.footerView.getView()).getText().toString());
        waitFor(() -> cases.adapter.getCount() == 2);

        assertEquals("没有更多了", ((TextView) cases.footerView.getView()).getText().toString());
        ListView list = cases.listView;
        // With two cases loaded, position 2 opens case c2, so one header row sits before the cases
        // at position 0.
        list.performItemClick(null, 2, 2);
        Intent page = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.cloudwork.example/cases/c2", page.getStringExtra("url"));
    }

    @Test
    public void noCasesShowTheEmptyViewAndAFailedLoadSaysSoInTheFooter() throws Exception {
        // Removing the seeded cases one by one makes the cases endpoint return an empty list.
        while (server.store.list("appCases").size() > 0) {
            server.store.list("appCases").remove(0);
        }
        AppCaseFragment empty = show();
        waitFor(() -> empty.noDataView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.footerView.getView().getVisibility());

        // From here on the cases endpoint fails with a 500, so the fragment shown next takes the
        // error path while the first one is unaffected.
        server.route("/openapi/client/v1/app/cases", call -> {
            throw new StubServer.ApiError(500, "服务器异常");
        });
        AppCaseFragment failed = show();
        waitFor(() -> "加载失败".equals(((TextView) failed.footerView.getView()).getText().toString()));
    }
}
