package com.dornemex.eas.eclite.ui;

import static com.melvenix.client.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.dornemex.eas.eclite.model.DepartmentInfo;
import com.melvenix.client.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavOrgActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        ChatActivityTest.signIn("13800000001", "abc123");
        TestApp.nextStarted();
    }

    private static int rowOf(NavOrgActivity org, String name) {
        for (int i = 0; i < org.orgListView.getCount(); i++) {
            Object item = org.orgListView.getItemAtPosition(i);
            if (item instanceof DepartmentInfo && name.equals(((DepartmentInfo) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theChartOpensDepartmentsAndBackReturnsToTheRootBeforeClosing() throws Exception {
        final NavOrgActivity org = TestApp.start(NavOrgActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> org.currentOrg != null);
        assertEquals("星桥科技", org.currentOrg.getName());
        assertEquals(2, org.currentOrg.subOrgs.size());
        int dept = rowOf(org, "研发部");
        org.orgListView.measure(480, 2000);
        org.orgListView.layout(0, 0, 480, 2000);
        org.orgListView.performItemClick(org.orgListView.getChildAt(dept - org.orgListView.getFirstVisiblePosition()),
                dept, dept);
        waitFor(() -> "研发部".equals(org.currentOrg.getName()));
        assertEquals("李四", ((DepartmentInfo) org.currentOrg.managers.get(0)).getName());
        assertEquals(1, org.orgStack.size());
        assertTrue(rowOf(org, "前端组") >= 0);

        org.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> "星桥科技".equals(org.currentOrg.getName()));
        assertFalse(org.isFinishing());
        org.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(org.isFinishing());
    }
}
