/*
 * Tests the custom list, pager, timer and image widgets directly under Robolectric, without an
 * activity. The list widgets are measured and laid out by hand at 300 by 400, so header positions
 * can be checked in pixels. The nested Adapter records what FoldListView sends back to it: each
 * group's state and the alpha it computes for the header. The timer test moves the main looper's
 * clock forward instead of sleeping. The pager test pairs the pager with a zoomable picture to
 * check which horizontal drags the pager hands to the child view.
 */
package com.dornemex.eas.eclite.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.image.PinchableImageView;
import com.melvenix.client.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** Two groups of three rows; group states as FoldListView keeps them, header alpha recorded. */
    static class Adapter extends BaseExpandableListAdapter implements FoldListView.FoldHeaderAdapter {
        /**
         * One slot per group, written by FoldListView through setGroupState; the index is only 0
         * or 1, because getGroupCount returns 2.
         */
        final int[] states = new int[2];
        /**
         * Returned for every position, so setting it picks the header case the next updateHeader
         * call takes.
         */
        int headerState = 1;
        /**
         * Stays at -1 until setHeaderAlpha is called, so a test can tell that no alpha has been
         * reported.
         */
        int alpha = -1;

        public int getHeaderState(int group, int child) { return headerState; }
        public void setHeaderAlpha(View header, int group, int child, int alpha) { this.alpha = alpha; }
        public void setGroupState(int group, int state) { states[group] = state; }
        public int getGroupState(int group) { return states[group]; }
        public int getGroupCount() { return 2; }
        public int getChildrenCount(int group) { return 3; }
        public Object getGroup(int group) { return group; }
        public Object getChild(int group, int child) { return child; }
        public long getGroupId(int group) { return group; }
        public long getChildId(int group, int child) { return child; }
        public boolean hasStableIds() { return true; }
        public boolean isChildSelectable(int group, int child) { return true; }
        public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) { return row(parent, 40); }
        public View getChildView(int group, int child, boolean last, View view, ViewGroup parent) { return row(parent, 40); }

        /**
         * Each group and child row is a TextView 40 pixels tall, so every row bottom is a known
         * multiple of 40 for the header arithmetic.
         */
        private View row(ViewGroup parent, int height) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return row;
        }
    }

    @Test
    public void foldListGroupClicksToggleAndHeaderSlidesOutWithItsAlpha() {
        FoldListView list = new FoldListView(TestApp.app());
        Adapter adapter = new Adapter();
        list.setAdapter(adapter);
        View header = new View(TestApp.app());
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        list.setHeaderView(header);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Measuring and laying out first gives the list child rows with fixed bounds, which the
        // header update reads.
        list.layout(0, 0, 300, 400);

        // Each onGroupClick on group 0 toggles it: the first call expands it and stores state 1,
        // the second collapses it and stores 0.
        list.onGroupClick(list, null, 0, 0);
        assertEquals(1, adapter.states[0]);
        assertTrue(list.isGroupExpanded(0));
        list.onGroupClick(list, null, 0, 0);
        assertEquals(0, adapter.states[0]);
        assertFalse(list.isGroupExpanded(0));

        // State 2: the first row's bottom (40) is above the header's height (100).
        adapter.headerState = 2;
        // The header is laid out at height 100 by hand, so updateHeader works from that height.
        header.layout(0, 0, 300, 100);
        list.updateHeader(0, -1);
        // The header moves up by the first row's bottom minus the header height: 40 - 100 = -60.
        // The alpha scales with the visible part, 255 * 40 / 100 = 102 in integer arithmetic.
        assertEquals(-60, header.getTop());
        assertEquals(255 * 40 / 100, adapter.alpha);
    }

    @Test
    public void pinnedHeaderSitsAtTheTopAtItsMeasuredSizeAndOnlyAPinnedAdapterIsTaken() {
        PinnedHeaderListView list = new PinnedHeaderListView(TestApp.app());
        View header = new View(TestApp.app());
        header.setLayoutParams(new ViewGroup.LayoutParams(120, 30));
        list.setPinnedHeaderView(header);
        // Setting a pinned header turns the vertical fading edge off, leaving its length at 0.
        assertEquals(0, list.getVerticalFadingEdgeLength());
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 400);
        // The header keeps its requested 120 by 30 size at the top-left corner instead of
        // stretching to the list's width of 300.
        assertEquals(new android.graphics.Rect(0, 0, 120, 30), new android.graphics.Rect(header.getLeft(), header.getTop(), header.getRight(), header.getBottom()));
        // setAdapter accepts only the pinned-header adapter type, so a plain ArrayAdapter throws
        // ClassCastException. If the call returns normally, the next line fails the test.
        try {
            list.setAdapter(new android.widget.ArrayAdapter<String>(TestApp.app(), 0));
            throw new AssertionError("a plain adapter was taken");
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void timerCountsDownAndCallsBackAtTheEnd() {
        TimerCircleProgressView timer = new TimerCircleProgressView(TestApp.app(), null);
        final boolean[] finished = new boolean[1];
        timer.setCallback(() -> finished[0] = true);
        // After 500 ms of looper time a duration of 1 is partly done, with progress strictly
        // between 0 and 1000 and no callback yet. After 1000 ms more the callback has run.
        timer.setDuration(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(timer.getProgress() > 0 && timer.getProgress() < 1000);
        assertFalse(finished[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(finished[0]);
    }

    @Test
    public void lockedPagerIgnoresSwipesAndAZoomedPictureKeepsItsDrag() {
        CustomViewPager pager = new CustomViewPager(TestApp.app());
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // A DOWN event is neither intercepted nor consumed, so the pager does not page on a swipe.
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));

        PinchableImageView picture = new PinchableImageView(TestApp.app(), null);
        picture.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        picture.layout(0, 0, 200, 200);
        // The picture exactly fills its 200 by 200 view, so a drag of -10 at 100,100 finds nothing
        // left for the picture to scroll and the pager keeps it.
        assertFalse(pager.canScroll(picture, false, -10, 100, 100));
        // Doubles the scale about the view's top-left corner, so the picture spans 400 pixels with
        // its left edge fixed at the view's left.
        picture.zoom(2f, 0, 0);
        // Zoomed at the left edge: more picture on the right, none on the left.
        assertTrue(pager.canScroll(picture, false, -10, 100, 100));
        assertFalse(pager.canScroll(picture, false, 10, 100, 100));
    }
}
