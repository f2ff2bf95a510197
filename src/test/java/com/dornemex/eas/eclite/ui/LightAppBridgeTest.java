/*
 * Exercises the JavaScript bridge of a light app page (app 10101) under Robolectric against a stub
 * server. The tests call bridge methods through NewsWebViewActivityTest.call. A call that opens a
 * screen for its result is followed with opened() or pickIn(), and the test acts on that screen.
 * back() then returns the screen's result to the page, and answer() parses the JSON that the page
 * last received. Calls that open nothing are read through data(), which waits for a fresh answer.
 * The last evaluated JavaScript is the only channel for answers, so each check must read it before
 * the next call overwrites it.
 */
package com.dornemex.eas.eclite.ui;

import static com.dornemex.eas.eclite.ui.contact.ContactPagesTest.tap;
import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.ui.contact.ContactPagesTest;
import com.galvonex.scan.QrScanTest;
import com.melvenix.android.domain.ImageItem;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.melvenix.client.SignIn;
import com.melvenix.client.TestApp;

import com.welrirex.imagechoose.view.fragment.DeviceImages;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** A light app's page calls the app through its bridge; the answers carry what the app's screens did. */
@RunWith(RobolectricTestRunner.class)
public class LightAppBridgeTest {

    private StubServer server;
    /**
     * The web page every call goes to. One test reassigns it after signing in as another user.
     */
    private NewsWebViewActivity page;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        SignIn.as("13800000001", "abc123");
        page = NewsWebViewActivityTest.open("10101");
        // The page must have loaded a URL before any bridge call is made.
        waitFor(() -> NewsWebViewActivityTest.web(page).getLastLoadedUrl() != null);
    }

    /**
     * Parses the last JavaScript handed to the page as a JSON object.
     */
    private JSONObject answer() throws Exception {
        String js = NewsWebViewActivityTest.web(page).getLastEvaluatedJavascript();
        // Keeps what lies between the first comma and the last character. For a script
        // f(1,{"a":2}) it keeps {"a":2}. A comma before the JSON argument, or a different last
        // character, would break the parse.
        return new JSONObject(js.substring(js.indexOf(',') + 1, js.length() - 1));
    }

    /** The screen the activity opened for its result, started as the host does. */
    @SuppressWarnings("unchecked")
    private static Activity opened(Activity from) throws Exception {
        // Reads the next activity started for a result. If none was started, Robolectric returns
        // null and this fails.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // Robolectric does not create started activities, so the test builds the named class
        // itself with the same intent.
        return TestApp.start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Makes the call; returns the screen it opened for its result. */
    private Activity pickIn(String method, String params) throws Exception {
        // The call must start its screen synchronously, because opened() reads it straight after.
        NewsWebViewActivityTest.call(page, method, params);
        return opened(page);
    }

    /** The screen closed: its result reaches the page, and the page's answer comes. */
    private JSONObject back(Activity screen) throws Exception {
        OrgDepartmentEditTest.back(page, screen);
        return answer();
    }

    /**
     * Joins the name field of every entry in data.<list> with spaces and trims the end. An empty
     * array gives "".
     */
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
        // Names come back in the order they were tapped.
        assertEquals("李四 陈静", names(back(persons), "persons"));

        Activity hub = pickIn("selectCloudhubContact", "{}");
        ListView directory = (ListView) hub.findViewById(R.id.lv_cloudhub_all);
        waitFor(() -> directory.getCount() > 4);
        tap(directory, "李四");
        click(hub, R.id.btn_left);
        JSONObject picked = back(hub);
        // The cloud directory answers with open ids, such as open-u2 for 李四, rather than user ids.
        assertEquals("open-u2", picked.getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("openId"));

        // Fills the device phone book before the mobile contact picker opens, so Bob is listed.
        ContactPagesTest.phoneBook();
        Activity phone = pickIn("selectMobileContact", "{}");
        tap((ListView) phone.findViewById(R.id.lv_cloudhub_all), "Bob");
        click(phone, R.id.confirm_btn);
        assertEquals("13900000022", back(phone).getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("phone"));

        // The orgIds parameter passes d2 into the picker.
        Activity depts = pickIn("selectOrgs", "{\"orgIds\":[\"d2\"]}");
        ListView rows = (ListView) depts.findViewById(R.id.simple_list);
        waitFor(() -> rows.getCount() > 2);
        rows.performItemClick(null, 0, 0);
        click(depts, R.id.btn_right);
        // Only row 0 is clicked, yet two orgs are expected, so the answer also reflects the orgIds
        // passed in.
        assertEquals("星桥科技 研发部", names(back(depts), "orgs"));

        NavOrgActivity chart = (NavOrgActivity) pickIn("selectPerson", "{}");
        // Advances the main looper by 200 ms so the chart's delayed loading runs before the header
        // rows are polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> chart.headerPersonLayout.getChildCount() > 0);
        for (int i = 0; i < chart.headerPersonLayout.getChildCount(); i++) {
            // Each header row's tag is its ContactPerson, and the row whose name matches is
            // clicked.
            if ("陈静".equals(((ContactPerson) chart.headerPersonLayout.getChildAt(i).getTag()).name)) {
                chart.headerPersonLayout.getChildAt(i).performClick();
            }
        }
        click(chart, R.id.confirm_btn);
        assertEquals("陈静", names(back(chart), "persons"));

        Activity org = pickIn("selectOrg", "{}");
        org.finish();
        // Finishing a picker without choosing answers with an error instead of data.
        assertEquals("已取消", back(org).getString("error"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fileAndPlaceCallsAnswerWithTheFilePictureCodeOrPlaceChosenAndWhereTheUserIs() throws Exception {
        // A file under the app's files/files directory is what the file picker lists as row 0.
        File mine = new File(page.getFilesDir(), "files/报价单.txt");
        FileUtils.writeStringToFile(mine, "报价 100", "UTF-8");
        Activity files = pickIn("selectFile", "{}");
        ((ListView) files.findViewById(R.id.simple_list)).performItemClick(null, 0, 0);
        JSONObject file = back(files).getJSONObject("data");
        assertEquals("报价单.txt", file.getString("fileName"));
        // The size is the byte length. "报价 100" in UTF-8 is 3+3 bytes for the two characters, plus
        // 1 for the space and 3 for the digits, 10 in all.
        assertEquals(mine.length(), file.getLong("fileSize"));

        List<File> photos = DeviceImages.install("Camera/a.jpg", "Camera/b.jpg");
        Activity album = pickIn("localFunction", "{\"func\":\"gallery\"}");
        ((RecyclerView) album.findViewById(R.id.gallery_grid)).findViewHolderForAdapterPosition(1).itemView.performClick();
        JSONObject picture = back(album).getJSONObject("data").getJSONArray("pictures").getJSONObject(0);
        assertEquals("b.jpg", picture.getString("fileName"));
        // fileData must equal the file's raw bytes in Base64 without line breaks, so the picture
        // reaches the page unchanged.
        assertEquals(Base64.encodeToString(FileUtils.readFileToByteArray(photos.get(1)), Base64.NO_WRAP), picture.getString("fileData"));

        Activity scan = pickIn("scanQRCode", "{}");
        click(scan, R.id.btn_right);
        // The scanner's right button opens an image picker for a result. The test answers it with
        // a PNG holding a QR code of "会议室A".
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        ArrayList<ImageItem> code = new ArrayList<>();
        code.add(new ImageItem(QrScanTest.png(QrScanTest.qr("会议室A"), "code.png").getPath()));
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", code));
        // The scanner finishes itself once it has decoded the picked image, and only then is its
        // result passed back.
        waitFor(scan::isFinishing);
        assertEquals("会议室A", back(scan).getJSONObject("data").getString("qrcode_str"));

        Activity search = pickIn("selectLocation", "{}");
        TestApp.type(search, R.id.txtSearchedit, "海岸");
        ((EditText) search.findViewById(R.id.txtSearchedit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) search.findViewById(R.id.search_location_lv);
        waitFor(() -> found.getAdapter().getCount() > 1);
        found.performItemClick(null, 0, 0);
        // The first search hit becomes the answer's place name.
        assertEquals("海岸城", back(search).getJSONObject("data").getString("name"));

        NewsWebViewActivityTest.call(page, "getLocation", "{}");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5227);
        here.setLongitude(113.9551);
        // getLocation waits for a fix. The simulated GPS location is resolved to a nearby place
        // named in the answer.
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        waitFor(() -> answer().toString().contains("深圳湾公园"));
        // The latitude comes back as given, within 1e-6.
        assertEquals(22.5227, answer().getJSONObject("data").getDouble("latitude"), 1e-6);
    }

    /** The data of the call's answer, once it came. */
    private JSONObject data(String method, String params) throws Exception {
        ((android.webkit.WebView) page.findViewById(R.id.app_detaill_wv)).evaluateJavascript("", null);
        // The empty script just evaluated clears the last evaluated JavaScript. The wait below
        // therefore ends only on this call's answer and not on an earlier one.
        NewsWebViewActivityTest.call(page, method, params);
        waitFor(() -> !NewsWebViewActivityTest.web(page).getLastEvaluatedJavascript().isEmpty());
        return answer().getJSONObject("data");
    }

    @Test
    public void teamCallsAnswerFromTheServerAndAnAdminsChangesAreKept() throws Exception {
        // Gives u5 a photo URL in the server store before fetchAvatar reads it.
        server.store.find("colleagues", "id", "u5").addProperty("photoUrl", "/photo/u5");
        // a person's openId is the one the page's getPersonInfo gives its user
        String me = data("getPersonInfo", "{}").getString("openId");
        // The admin list holds exactly one open id, the signed-in user's.
        assertEquals("[\"" + me + "\"]", data("getAdminOpenId", "{}").getJSONArray("openIds").toString());
        assertEquals("前端组", data("getPersonDepartment", "{\"openId\":\"open-u5\"}").getString("department"));
        assertEquals("/photo/u5", data("fetchAvatar", "{\"openId\":\"open-u5\"}").getString("photoUrl"));
        data("freeCall", "{\"openId\":\"open-u5\"}");
        // freeCall, chat and personInfo each start a screen and also answer. The started intents
        // show that open-u5 resolves to user u5.
        assertEquals("tel:13800000005", shadowOf(page).getNextStartedActivityForResult().intent.getDataString());
        data("chat", "{\"openId\":\"open-u5\"}");
        assertEquals("u5", shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra("userId"));
        data("personInfo", "{\"openId\":\"open-u5\"}");
        assertEquals("u5", shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra("userId"));

        assertEquals("d3", data("assignParent", "{\"openId\":\"open-u5\",\"orgId\":\"d3\"}").getString("orgId"));
        // assignParent both answers and changes u5's orgId to d3 in the server store.
        assertEquals("d3", server.store.find("orgMembers", "userId", "u5").get("orgId").getAsString());

        Activity chart = pickIn("setDepartmentHeader", "{\"orgId\":\"d3\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The chart opens department settings by itself after loading, so the test waits for that
        // start before following it.
        waitFor(() -> shadowOf(chart).peekNextStartedActivityForResult() != null);
        Activity settings = opened(chart);
        click(settings, R.id.tv_dept_manager);
        Activity persons = opened(settings);
        ListView colleagues = (ListView) persons.findViewById(R.id.person_list_view);
        waitFor(() -> colleagues.getCount() > 4);
        tap(colleagues, "王小明");
        click(persons, R.id.confirm_btn);
        // Results pass back down the chain: persons to settings, settings to the chart, and the
        // chart to the page. Settings must finish before its result reaches the chart.
        OrgDepartmentEditTest.back(settings, persons);
        waitFor(settings::isFinishing);
        OrgDepartmentEditTest.back(chart, settings);
        JSONObject header = back(chart).getJSONObject("data");
        // Wraps the header object as data so names() can read its persons list. The result joins
        // the department name and the chosen manager.
        assertEquals("市场部 王小明", header.getString("name") + " " + names(new JSONObject().put("data", header), "persons"));
        assertEquals(1, server.store.find("orgMembers", "userId", "u5").get("manager").getAsInt());
        // The server keeps the change: u5 becomes manager, and u6 is 0.
        assertEquals(0, server.store.find("orgMembers", "userId", "u6").get("manager").getAsInt());
    }

    @Test
    public void menuGroupAndTeamCallsActOnTheTitleBarTheChatsMembersAndTheUsersTeams() throws Exception {
        // Signs in as another user and opens a fresh page, replacing the one from setUp.
        SignIn.as("13800000002", "lisi888");
        page = NewsWebViewActivityTest.open("10101");
        TitleBar bar = (TitleBar) page.findViewById(R.id.titlebar);
        // createPop puts two items in the title bar's pop-up.
        NewsWebViewActivityTest.call(page, "createPop", "{\"items\":[{\"text\":\"编辑\"},{\"text\":\"删除\"}]}");
        bar.getPopUpBtn().performClick();
        ((ListView) bar.getPopUpWindow().getContentView()).performItemClick(null, 1, 1);
        String event = NewsWebViewActivityTest.web(page).getLastEvaluatedJavascript();
        // Clicking item 1 sends the page a popItemClick event through handleEvent that carries the
        // item's text, rather than an answer.
        assertTrue(event, event.startsWith("window.XuntongJSBridge && XuntongJSBridge.handleEvent('popItemClick',") && event.contains("删除"));
        NewsWebViewActivityTest.call(page, "closePop", "{}");
        // After closePop, the pop-up's first item is "刷新" again instead of the page's items.
        assertEquals("刷新", ((ListView) bar.getPopUpWindow().getContentView()).getAdapter().getItem(0));

        ChatActivity chat = ChatActivityTest.open("groupId", "g1");
        // Opening the chat puts group g1 in the cache. selectPersonsInGroup then lists its
        // members, and row 1 is 王小明.
        waitFor(() -> Cache.loadGroup("g1") != null);
        chat.finish();
        Activity members = pickIn("selectPersonsInGroup", "{\"groupId\":\"g1\"}");
        ((ListView) members.findViewById(R.id.reply_contact_list)).performItemClick(null, 1, 1);
        assertEquals("王小明", names(back(members), "persons"));

        Activity teams = pickIn("switchCompany", "{}");
        ListView list = (ListView) teams.findViewById(R.id.listView);
        // The team list holds four teams before the filter is typed. Row 1 after filtering answers
        // with eid 10002.
        waitFor(() -> list.getCount() == 4);
        TestApp.type(teams, R.id.txtSearchedit, "远山");
        list.performItemClick(null, 1, 1);
        assertEquals("10002", back(teams).getJSONObject("data").getString("eid"));

        // validate answers with a ticket 36 characters long.
        assertEquals(36, data("validate", "{}").getString("ticket").length());
        NewsWebViewActivity auth = (NewsWebViewActivity) pickIn("enterpriseAuth", "{}");
        waitFor(() -> NewsWebViewActivityTest.web(auth).getLastLoadedUrl() != null);
        // enterpriseAuth opens another web page at /lightapp/auth.html. Its close call's
        // callbackParam comes back to the first page as data.
        assertTrue(NewsWebViewActivityTest.web(auth).getLastLoadedUrl().endsWith("/lightapp/auth.html"));
        NewsWebViewActivityTest.call(auth, "close", "{\"callbackParam\":\"certified\"}");
        assertEquals("certified", back(auth).getJSONObject("data").getString("callbackParam"));

        NewsWebViewActivityTest.call(page, "previewImage", "{\"urls\":[\"/a.png\",\"/b.png\"],\"current\":\"/b.png\"}");
        // The preview starts at index 1, because current names the second of the two URLs.
        assertEquals(1, shadowOf(page).getNextStartedActivityForResult().intent.getIntExtra("extra_currentindex", -1));
    }

    @Test
    public void showFileDownloadsTheServersFileOpensItAndAnswersWithWhatHappened() throws Exception {
        Activity download = pickIn("showFile", "{\"fileId\":\"f2\",\"fileName\":\"会议纪要.docx\",\"fileSize\":4096}");
        // Waits for the progress text to reach 100%, after which the downloaded file is opened
        // with ACTION_VIEW.
        waitFor(() -> "已下载 100%".equals(((TextView) download.findViewById(R.id.progresstext)).getText().toString()));
        assertEquals(Intent.ACTION_VIEW, shadowOf(TestApp.app()).getNextStartedActivity().getAction());
        download.finish();
        JSONObject file = back(download).getJSONObject("data");
        // The answer echoes the name and size passed in.
        assertEquals("会议纪要.docx 4096", file.getString("fileName") + " " + file.getLong("fileSize"));

        Activity missing = pickIn("showFile", "{\"fileId\":\"f9\",\"fileName\":\"不存在.pdf\"}");
        // An unknown file id makes the download screen finish by itself and answer with a download
        // error.
        waitFor(missing::isFinishing);
        assertEquals("附件下载失败", back(missing).getString("error"));
    }

    @Test
    public void joinBandCallbackAnswersOnceTheTeamListClosesWithTheOutcomeOfJoining() throws Exception {
        Activity unknown = pickIn("joinBandCallback", "{\"eid\":\"99999\"}");
        // An unknown eid shows a toast. The screen stays open until finished, and the answer
        // carries the toast's text as the error.
        waitFor(() -> "团队不存在".equals(ShadowToast.getTextOfLatestToast()));
        unknown.finish();
        assertEquals("团队不存在", back(unknown).getString("error"));

        Activity join = pickIn("joinBandCallback", "{\"eid\":\"10003\"}");
        waitFor(() -> "已申请加入北辰物流，等待管理员审核".equals(ShadowToast.getTextOfLatestToast()));
        join.finish();
        JSONObject team = back(join).getJSONObject("data");
        // Joining 10003 answers with the team's id and name and joined false, as the toast says
        // the request awaits approval.
        assertEquals("10003 北辰物流 false", team.getString("eid") + " " + team.getString("companyName") + " " + team.getBoolean("joined"));
    }

    @Test
    public void selectPersonsInGroupLoadsTheMembersOfAGroupTheDeviceDoesNotHold() throws Exception {
        // No chat is opened first, so g1's members have to be loaded for this call. The list's
        // items are plain name strings.
        Activity members = pickIn("selectPersonsInGroup", "{\"groupId\":\"g1\"}");
        ListView list = (ListView) members.findViewById(R.id.reply_contact_list);
        waitFor(() -> list.getCount() == 2);
        for (int i = 0; i < list.getCount(); i++) {
            if ("李四".equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        assertEquals("李四", names(back(members), "persons"));

        Activity gone = pickIn("selectPersonsInGroup", "{\"groupId\":\"g99\"}");
        // An unknown group makes the screen finish by itself with an error.
        waitFor(gone::isFinishing);
        assertEquals("群组不存在", back(gone).getString("error"));
    }

    @Test
    public void setDepartmentHeaderBackedOutOfAnswersCancelledNotAnEmptyManagerList() throws Exception {
        Activity chart = pickIn("setDepartmentHeader", "{\"orgId\":\"d3\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Backing out once settings has been requested, without picking a manager, must answer
        // with the cancelled error, not with data.
        waitFor(() -> shadowOf(chart).peekNextStartedActivityForResult() != null);
        chart.finish();
        assertEquals("已取消", back(chart).getString("error"));
    }
}
