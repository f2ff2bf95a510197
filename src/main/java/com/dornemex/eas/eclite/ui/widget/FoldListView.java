/*
 * An expandable list that draws a group header pinned over its top edge and uses it to fold the
 * top group. The adapter must also implement FoldHeaderAdapter, and updateHeader further casts it
 * to BaseExpandableListAdapter. On every layout and scroll, the first visible row's packed
 * position gives a group and child, and the adapter's header state decides whether the header is
 * hidden, pinned at the top, or pushed up and faded. dispatchDraw then paints the header over the
 * rows. Open and closed group state lives only in the adapter; group clicks and taps on the header
 * update it through setGroupState.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class FoldListView extends ExpandableListView implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener {

    /**
     * Implemented by the same object as the list adapter. The list keeps no group state of its own
     * and reads it back from here on every toggle.
     */
    public static interface FoldHeaderAdapter {
        //header是否可见
        //返回0：不显示header
        //返回1：普通状态
        //返回2：组折叠，需要改变header位置
        public int getHeaderState(int groupPosition, int childPosition);

        //设置currentPosition的alpha为alphaValue
        public void setHeaderAlpha(View mHeaderView, int currentPosition, int nextPosition, int alphaValue);

        //改变组打开、关闭的状态
        //1:打开
        //0:关闭
        public void setGroupState(int groupPostion, int state);

        //返回组的状态
        public int getGroupState(int groupPostion);
    }

    /**
     * Header size is set by onMeasure whenever a header view exists, and it also bounds the touch
     * area handled in onTouchEvent.
     */
    private int headerWidth;
    private int headerHeight;
    private boolean headerVisible;

    /**
     * Starts at -1, so the first real header state counts as a change and onLayout places the
     * header at the top.
     */
    private int lastHeaderState = -1;
    /**
     * Where the last ACTION_DOWN landed, compared with the ACTION_UP position to decide whether
     * the press stayed on the header.
     */
    private float downX;
    private float downY;

    private View mHeaderView;
    private FoldHeaderAdapter headerAdapter;

    public FoldListView(Context context) {
        super(context);
        initListeners();
    }

    public FoldListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public FoldListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    private void initListeners() {
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    /**
     * Toggles the group owning the first visible row: state 1 collapses it and stores 0, and any
     * other state expands it and stores 1. setSelectedGroup then scrolls that group to the top,
     * under the header.
     */
    private void toggleTopGroup() {
        int currentFirstVisibleItem = getFirstVisiblePosition();
        long exPackedPosition = getExpandableListPosition(currentFirstVisibleItem);
        int groupPosition = ExpandableListView.getPackedPositionGroup(exPackedPosition);
        int groupState = headerAdapter.getGroupState(groupPosition);
        if (groupState == 1) {
            //关闭
            collapseGroup(groupPosition);
            headerAdapter.setGroupState(groupPosition, 0);
        } else {
            //打开
            expandGroup(groupPosition);
            headerAdapter.setGroupState(groupPosition, 1);
        }
        setSelectedGroup(groupPosition);
    }

    /**
     * Does nothing without a header view, an adapter, or any groups. State 2 pushes the header up
     * by the amount the first row's bottom falls short of the header height, and fades it in
     * proportion. For example, with a header 60 px tall and the first child ending at 45 px, y =
     * -15 and alpha = 255 * 45 / 60 = 191. The header is only laid out again when its top actually
     * moves.
     */
    public void updateHeader(int groupPosition, int childPosition) {
        if (mHeaderView != null && headerAdapter != null && ((BaseExpandableListAdapter) headerAdapter).getGroupCount() != 0) {
            int state = headerAdapter.getHeaderState(groupPosition, childPosition);
            if (state == 0) {
                headerVisible = false;
            } else if (state == 1) {
                headerAdapter.setHeaderAlpha(mHeaderView, groupPosition, childPosition, 255);
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
            } else if (state == 2) {
                int bottom = getChildAt(0).getBottom();
                int top = mHeaderView.getHeight();
                int y = 0;
                int alpha = 255;
                if (bottom < top) {
                    y = bottom - top;
                    alpha = 255 * (top + y) / top;
                }
                headerAdapter.setHeaderAlpha(mHeaderView, groupPosition, childPosition, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
            }
        }

    }

    /**
     * The header is drawn after the rows so it sits on top of them. Nothing is drawn while
     * headerVisible is false.
     */
    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            //headerView的height和width在measureChild后将自动计算
            //headerView的layout在onLayout中指定
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    public int getmHeaderViewHeight() {
        return headerHeight;
    }

    public int getmHeaderViewWidth() {
        return headerWidth;
    }

    /**
     * Always returns true, so the default expand and collapse is skipped and only this
     * adapter-driven toggle runs. A group state other than 0 or 1 leaves the group unchanged.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (headerAdapter.getGroupState(groupPosition) == 0) {
            headerAdapter.setGroupState(groupPosition, 1);
            parent.expandGroup(groupPosition);
        } else if (headerAdapter.getGroupState(groupPosition) == 1) {
            headerAdapter.setGroupState(groupPosition, 0);
            parent.collapseGroup(groupPosition);
        }
        return true;
    }

    /**
     * When the header state changes, the header is first reset to the top. updateHeader then sets
     * its final position, alpha and visibility.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        long exPackedPosition = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = ExpandableListView.getPackedPositionGroup(exPackedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(exPackedPosition);
        // 未设置adapter时保持上次的状态
        int state = headerAdapter != null ? headerAdapter.getHeaderState(groupPosition, childPosition) : lastHeaderState;
        if (mHeaderView != null && headerAdapter != null && state != lastHeaderState) {
            lastHeaderState = state;
            mHeaderView.layout(0, 0, headerWidth, headerHeight);
        }
        updateHeader(groupPosition, childPosition);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs, and its measured size replaces any
            // values set through the setters.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = mHeaderView.getMeasuredWidth();
            headerHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reads the header state from the first visible row on each scroll, the same way as
        // onLayout, so the header follows the list as it moves.
        long exPackedPosition = getExpandableListPosition(firstVisibleItem);
        updateHeader(ExpandableListView.getPackedPositionGroup(exPackedPosition),
                ExpandableListView.getPackedPositionChild(exPackedPosition));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The header area is the rectangle from the list's top-left corner to headerWidth by
     * headerHeight. Events other than down and up, and events outside that area, go to the
     * superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isConsume = true;
        // 这里之所以要判断headerVisiable,是因为当HeaderDisVisable的条件下
        // MotionEvant是再super.onTouchEvent(ev)里处理的,如果没有这个判断的话
        // 就无法点击ListView
        if (headerVisible) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // 判断是否在header里按下,如果是的话,则消费掉
                    if (downX <= headerWidth && downY <= headerHeight) {
                        return isConsume;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // 获取ACTION_UP的坐标
                    float upX = ev.getX();
                    float upY = ev.getY();
                    // 如果手指移动超出header范围,即不再处理
                    if (Math.abs(upX - downX) > headerWidth || Math.abs(upY - downY) > headerHeight) {
                        break;
                    }
                    // 在header里抬起则切换顶部组的展开状态并消费掉事件
                    if (upX <= headerWidth && upY <= headerHeight
                            && downX <= headerWidth && downY <= headerHeight) {
                        // Press and release inside the header toggle the top group and are
                        // consumed, even when no header view is set.
                        if (mHeaderView != null) {
                            toggleTopGroup();
                        }
                        return isConsume;
                    }
                    break;
            }
        }
        isConsume = super.onTouchEvent(ev);
        return isConsume;
    }

    /**
     * An adapter that does not implement FoldHeaderAdapter makes this cast throw
     * ClassCastException.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        headerAdapter = (FoldHeaderAdapter) adapter;
    }

    /**
     * The header gets full width and wrap-content height, and the fading edge is set to zero.
     * requestLayout triggers onMeasure and onLayout to size and place it. Visibility is left to
     * the next updateHeader.
     */
    public void setHeaderView(View headView) {
        mHeaderView = headView;
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /**
     * Overwritten by the next onMeasure while a header view is set.
     */
    public void setmHeaderViewHeight(int mHeaderViewHeight) {
        this.headerHeight = mHeaderViewHeight;
    }

    /**
     * Overwritten by the next updateHeader that returns state 0, 1 or 2.
     */
    public void setmHeaderViewVisible(boolean mHeaderViewVisible) {
        this.headerVisible = mHeaderViewVisible;
    }

    /**
     * Overwritten by the next onMeasure while a header view is set.
     */
    public void setmHeaderViewWidth(int mHeaderViewWidth) {
        this.headerWidth = mHeaderViewWidth;
    }
}
