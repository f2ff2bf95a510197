package com.melvenix.android.ui.activity;

import static com.melvenix.android.ui.activity.CheckinTests.child;
import static com.melvenix.android.ui.activity.CheckinTests.result;
import static com.melvenix.client.TestApp.click;
import static com.melvenix.client.TestApp.type;
import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MobileCheckPointManagmentActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) TestApp.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh row view from the adapter (no recycled view) and reads its tv_setcheckpoint
     * text, which shows a point's alias when it has one.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_setcheckpoint)).getText().toString();
    }

    /** The row as the list shows it. */
    private static android.view.View shown(ListView list, int position) {
        // Lays the list out at a fixed 1080 × 1920 so it has real child views; rows built by
        // getView alone are not attached and cannot take a long click.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Children are indexed from the first visible row, so an adapter position must be shifted
        // by getFirstVisiblePosition.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void anAdminAddsAPointFoundOnTheMapAndBySearchWithRadiusAndAliasThenDeletesIt() throws Exception {
        CheckinTests.signIn("13800000001", "abc123");
        final MobileCheckPointManagmentActivity points = TestApp.start(MobileCheckPointManagmentActivity.class);
        final ListView list = (ListView) points.findViewById(R.id.managment_setcheckpoint_listview);
        // The list loads from the server in the background; with no data URI it shows the default
        // set's two points.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("总部大楼", row(list, 0));

        points.getTitleBar().getTopRightBtn().performClick();
        // child takes the activity just started by the parent, here the editor opened by the title
        // bar's top-right button.
        MoBileSignSetCheckPointActivity editor = child(points);
        click(editor, R.id.layout_point_position);
        final MobileSetCheckPointMapActivity map = child(editor);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5227);
        here.setLongitude(113.9551);
        // The simulated fix makes the map name the spot "深圳湾公园" before a searched place replaces
        // it.
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        waitFor(() -> "深圳湾公园".equals(text(map, R.id.tv_setcheckpoint_name)));

        click(map, R.id.layout_search);
        final SearchLocationActivity search = child(map);
        EditText keyword = (EditText) search.findViewById(R.id.txtSearchedit);
        type(search, R.id.txtSearchedit, "海岸");
        // Typing alone does not search; the IME search action starts it.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView found = (ListView) search.findViewById(R.id.search_location_lv);
        waitFor(() -> found.getAdapter().getCount() > 1);
        found.performItemClick(null, 0, 0);
        // Hands the search page's result back to the map, as the system would when the search page
        // finishes.
        result(map, search);
        // Gives the map about one second (20 × 50 ms) of idle turns to apply the picked place
        // before its name is read.
        for (int i = 0; i < 20; i++) {
            TestApp.idle();
            Thread.sleep(50);
        }
        assertEquals("海岸城", text(map, R.id.tv_setcheckpoint_name));
        click(map, R.id.set_checkpoint_bage_title);
        result(editor, map);
        assertEquals("深圳市南山区文心五路", text(editor, R.id.tv_point_address));

        click(editor, R.id.layout_point_bound);
        MobileSignPointBoundActivity bound = child(editor);
        ((ListView) bound.findViewById(R.id.managment_setcheckpointbound_listview)).performItemClick(null, 1, 1);
        // The second bound row (position 1) is 100 m; the editor shows "100米" and the server later
        // stores offset 100.
        result(editor, bound);
        assertEquals("100米", text(editor, R.id.tv_point_bound));
        click(editor, R.id.layout_point_remark);
        MobileSignPointRemarkActivity remark = child(editor);
        type(remark, R.id.checkpoint_remark, "商场门口");
        remark.getTitleBar().getTopRightBtn().performClick();
        result(editor, remark);

        // Saving talks to the server and finishes the editor only when done, so the wait is on
        // isFinishing before its result goes back to the list.
        click(editor, R.id.btn_point_save);
        waitFor(editor::isFinishing);
        result(points, editor);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("商场门口", row(list, 2));
        JsonObject saved = server.store.find("checkPoints", "positionName", "海岸城");
        assertEquals(100, saved.get("offset").getAsInt());
        // Opened without a data URI, the list saved the point into set "as1".
        assertEquals("as1", saved.get("attendSetId").getAsString());

        // A long press on the laid-out row opens a confirm dialog; its positive button deletes on
        // the server and removes the row.
        shown(list, 2).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertNull(server.store.find("checkPoints", "positionName", "海岸城"));
    }

    @Test
    public void oneSetsListIsItsOwnAndOnlyAnAdminMayDelete() throws Exception {
        CheckinTests.signIn("13800000002", "lisi888");
        // The data URI picks set "as2", whose list holds one point, not the two of the default
        // set.
        Intent intent = new Intent(TestApp.app(), MobileCheckPointManagmentActivity.class)
                .setData(Uri.parse("melvenix://checkpoint?attendSetId=as2"));
        MobileCheckPointManagmentActivity points = TestApp.start(MobileCheckPointManagmentActivity.class, intent);
        final ListView list = (ListView) points.findViewById(R.id.managment_setcheckpoint_listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("南山软件园", row(list, 0));

        // Clears any earlier dialog so that the null check sees only what this long press
        // produced.
        ShadowDialog.reset();
        shown(list, 0).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());

        // Calls delete directly, past the missing dialog, to show that the server also refuses: a
        // toast appears and the row stays.
        points.deleteCheckPoint(points.checkPoints.get(0));
        waitFor(() -> "只有考勤管理员可以设置".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aPointAddedFromASetsPageIsSavedInThatSet() throws Exception {
        CheckinTests.signIn("13800000001", "abc123");
        MobileCheckPointManagmentActivity points = TestApp.start(MobileCheckPointManagmentActivity.class,
                new Intent(TestApp.app(), MobileCheckPointManagmentActivity.class).setData(Uri.parse(
                        "melvenix://checkpoint?attendSetId=as2&latitude=22.517&longitude=113.9366&positionName=海岸城")));
        // With latitude, longitude and positionName in the URI, the list opens the editor at once
        // for that place.
        MoBileSignSetCheckPointActivity editor = child(points);
        click(editor, R.id.btn_point_save);
        waitFor(editor::isFinishing);
        assertEquals("as2", server.store.find("checkPoints", "positionName", "海岸城").get("attendSetId").getAsString());
    }

    @Test
    public void theNextPageOfASearchIsShownBelowTheFirst() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Twelve matching places, so the first search page fills and a scroll to the bottom
            // asks for more.
            server.store.list("pois").add(JsonParser.parseString("{name:'站点" + i + "',address:'',lat:22.5,lng:113.9}"));
        }
        final SearchLocationActivity search = TestApp.start(SearchLocationActivity.class);
        type(search, R.id.txtSearchedit, "站点");
        ((EditText) search.findViewById(R.id.txtSearchedit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView found = (ListView) search.findViewById(R.id.search_location_lv);
        waitFor(() -> found.getAdapter().getCount() == 12);
        // Laying the list out first lets the scroll listener see a bottom row.
        shown(found, 0);
        // scrolled to the bottom
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(found, "mOnScrollListener"))
                .onScrollStateChanged(found, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The scroll listener is private, so it is fetched by reflection and given an idle state
        // as if a scroll had ended; the adapter then grows from 12 to 13 while the first and
        // twelfth places keep their order.
        waitFor(() -> found.getAdapter().getCount() == 13);
        assertEquals("站点0", search.locationList.get(0).getFeatureName());
        assertEquals("站点11", search.locationList.get(11).getFeatureName());
    }

    @Test
    public void aColleagueSeesThePointsWithoutTheCreateButton() throws Exception {
        CheckinTests.signIn("13800000002", "lisi888");
        MobileCheckPointManagmentActivity points = TestApp.start(MobileCheckPointManagmentActivity.class);
        final ListView list = (ListView) points.findViewById(R.id.managment_setcheckpoint_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // This user still sees both points, but the top-right create button is INVISIBLE.
        assertEquals(android.view.View.INVISIBLE, points.getTitleBar().getTopRightBtn().getVisibility());
    }

    @Test
    public void aSearchWithOneHitShowsItWithoutTheNoPlaceNote() throws Exception {
        server.store.list("pois").add(JsonParser.parseString("{name:'独一站',address:'',lat:22.5,lng:113.9}"));
        final SearchLocationActivity search = TestApp.start(SearchLocationActivity.class);
        type(search, R.id.txtSearchedit, "独一站");
        ((EditText) search.findViewById(R.id.txtSearchedit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.locationList.size() == 1);
        assertEquals("独一站", search.locationList.get(0).getFeatureName());
        // With exactly one hit, the place is listed and tv_no_location is GONE.
        assertEquals(android.view.View.GONE, search.findViewById(R.id.tv_no_location).getVisibility());
    }
}
