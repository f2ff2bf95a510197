package com.dornemex.eas.eclite.ui;

import static com.dornemex.eas.eclite.ui.contact.ContactPagesTest.tap;
import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dornemex.eas.eclite.ui.contact.ContactPagesTest;
import com.melvenix.client.R;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A light app's page calls the app through its bridge; the answers carry what the app's screens did. */
@RunWith(RobolectricTestRunner.class)
public class LightAppBridgeTest {

    private StubServer server;
    private NewsWebViewActivity page;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        SignIn.as("13800000001", "abc123");
        page = NewsWebViewActivityTest.open("10101");
        waitFor(() -> NewsWebViewActivityTest.web(page).getLastLoadedUrl() != null);
    }

    private JSONObject answer() throws Exception {
        String js = NewsWebViewActivityTest.web(page).getLastEvaluatedJavascript();
        return new JSONObject(js.substring(js.indexOf(',') + 1, js.length() - 1));
    }

    /** Makes the call; returns the screen it opened for its result, started as the host does. */
    @SuppressWarnings("unchecked")
    private Activity pickIn(String method, String params) throws Exception {
        NewsWebViewActivityTest.call(page, method, params);
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        return TestApp.start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The screen closed: its result reaches the page, and the page's answer comes. */
    private JSONObject back(Activity screen) throws Exception {
        OrgDepartmentEditTest.back(page, screen);
        return answer();
    }

    private static String names(JSONObject answer, String list) throws Exception {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < answer.getJSONObject("data").getJSONArray(list).length(); i++) {
            names.append(answer.getJSONObject("data").getJSONArray(list).getJSONObject(i).getString("name")).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void thePickerCallsAnswerWithWhatWasPickedInTheAppsPickers() throws Exception {
        Activity persons = pickIn("selectPersons", "{}");
        ListView colleagues = (ListView) persons.findViewById(R.id.person_list_view);
        waitFor(() -> colleagues.getCount() > 4);
        tap(colleagues, "李四");
        tap(colleagues, "陈静");
        click(persons, R.id.confirm_btn);
        assertEquals("李四 陈静", names(back(persons), "persons"));

        Activity hub = pickIn("selectCloudhubContact", "{}");
        ListView directory = (ListView) hub.findViewById(R.id.lv_cloudhub_all);
        waitFor(() -> directory.getCount() > 4);
        tap(directory, "李四");
        click(hub, R.id.btn_left);
        JSONObject picked = back(hub);
        assertEquals("u2", picked.getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("openId"));

        ContactPagesTest.phoneBook();
        Activity phone = pickIn("selectMobileContact", "{}");
        tap((ListView) phone.findViewById(R.id.lv_cloudhub_all), "Bob");
        click(phone, R.id.confirm_btn);
        assertEquals("13900000022", back(phone).getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("phone"));

        Activity depts = pickIn("selectOrgs", "{\"orgIds\":[\"d2\"]}");
        ListView rows = (ListView) depts.findViewById(R.id.simple_list);
        waitFor(() -> rows.getCount() > 2);
        rows.performItemClick(null, 0, 0);
        click(depts, R.id.btn_right);
        assertEquals("星桥科技 研发部", names(back(depts), "orgs"));

        Activity org = pickIn("selectOrg", "{}");
        org.finish();
        assertEquals("已取消", back(org).getString("error"));
    }
}
