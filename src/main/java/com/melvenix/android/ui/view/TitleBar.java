/*
 * Builds the bar in code and forces its height to 48 dp. A left button and a right button are
 * pinned to the edges; a close button sits right of the left one, a pop-up button left of the
 * right one, and a second right icon left of that. A hidden avatar and a centred single-line title
 * complete it. The RelativeLayout rules point at view ids, so each anchor must keep the id it is
 * given here. Most public methods are thin setters on one of these views. The second right button
 * field, the pop-up menu and the app-store button are set up or created on first use.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.BubblePopupWindow;
import com.melvenix.client.R;

/**
 * The app's own title bar: a left button, a centred title and a right button.
 */
public class TitleBar extends RelativeLayout {

    private final TextView leftBtn;
    private final TextView titleView;
    private final TextView rightBtn;
    private final TextView closeBtn;
    private final TextView popUpBtn;
    private final TextView rightIconTwo;
    private final ImageView leftAvatar;
    /**
     * Created by getPopUpWindow on its first call and reused after that.
     */
    private BubblePopupWindow popUpWindow;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.titlebar_bg);
        // Converted to pixels once and shared by every button for its left and right padding.
        int padding = dip(12);
        leftBtn = addButton(padding, RelativeLayout.ALIGN_PARENT_LEFT);
        leftBtn.setId(R.id.btn_left);
        leftBtn.setText(R.string.nav_back);
        rightBtn = addButton(padding, RelativeLayout.ALIGN_PARENT_RIGHT);
        rightBtn.setId(R.id.btn_right);
        // Only the left button starts visible. The right one appears once text or an icon is given
        // to it, and the close, pop-up and second right buttons start hidden through the
        // five-argument addButton.
        rightBtn.setVisibility(GONE);
        closeBtn = addButton(padding, RelativeLayout.RIGHT_OF, R.id.btn_left, R.id.btn_close, "关闭");
        popUpBtn = addButton(padding, RelativeLayout.LEFT_OF, R.id.btn_right, R.id.btn_popup, "更多");
        // Null text leaves this button with no label, so it shows only the icon that
        // setRightBtnIconTwo gives it.
        rightIconTwo = addButton(padding, RelativeLayout.LEFT_OF, R.id.btn_popup, R.id.btn_right_two, null);
        leftAvatar = new ImageView(context);
        leftAvatar.setVisibility(GONE);
        // Added without layout rules, so it sits at the bar's top-left corner.
        addView(leftAvatar, new LayoutParams(dip(32), dip(32)));
        titleView = new TextView(context);
        titleView.setId(R.id.tv_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(getResources().getColor(R.color.titlebar_text));
        titleView.setSingleLine(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar, not between the buttons, so a long title can run under them
        // unless setTitleTextWidth caps it.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleView, lp);
    }

    /** A hidden button with its id, placed by the rule next to the anchor. */
    private TextView addButton(int padding, int rule, int anchor, int id, String text) {
        // The two-argument call adds the rule with no anchor. The addRule that follows sets the
        // same rule again with the anchor id, which replaces it.
        TextView btn = addButton(padding, rule);
        ((LayoutParams) btn.getLayoutParams()).addRule(rule, anchor);
        btn.setId(id);
        btn.setText(text);
        // Every anchored button starts hidden, so callers must set its visibility to show it.
        btn.setVisibility(GONE);
        return btn;
    }

    private TextView addButton(int padding, int rule) {
        TextView btn = new TextView(getContext());
        btn.setGravity(Gravity.CENTER);
        btn.setPadding(padding, 0, padding, 0);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn.setTextColor(getResources().getColorStateList(R.color.titlebar_btn_text));
        // Each button takes the full bar height and the width of its content, so its touch area
        // spans the whole bar from top to bottom.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        addView(btn, lp);
        return btn;
    }

    private int dip(int value) {
        // Rounds to the nearest pixel. At density 1.5, 12 dp gives 12 × 1.5 + 0.5 = 18.5, cast to
        // 18; at density 2.0 it gives 24.5, cast to 24.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the height the parent offers and always measures 48 dp tall, e.g. 48 × 3 + 0.5
        // cast to 144 px at density 3. The width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dip(48), MeasureSpec.EXACTLY));
    }

    public void setTopTitle(String title) {
        titleView.setText(title);
    }

    public void setTopTitle(int resId) {
        titleView.setText(resId);
    }

    public void setLeftBtnStatus(int visibility) {
        leftBtn.setVisibility(visibility);
    }

    public void setRightBtnStatus(int visibility) {
        rightBtn.setVisibility(visibility);
    }

    public void setActionBarBackgroundDrawableId(int resId) {
        setBackgroundResource(resId);
    }

    public void setLeftBtnText(String text) {
        leftBtn.setText(text);
    }

    public void setLeftBtnText(int resId) {
        leftBtn.setText(resId);
    }

    public void setRightBtnText(int resId) {
        // Goes through the String overload so the button is also made visible.
        setRightBtnText(getResources().getString(resId));
    }

    public void setRightBtnText(String text) {
        rightBtn.setText(text);
        // Setting text always shows the right button, even if setRightBtnStatus hid it before.
        rightBtn.setVisibility(VISIBLE);
    }

    public void setRightTextSize(float size) {
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRightBtnTextColor(int colorResId) {
        rightBtn.setTextColor(getResources().getColor(colorResId));
    }

    public void setTopLeftClickListener(OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setTopRightClickListener(OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    public TextView getTopLeftBtn() {
        return leftBtn;
    }

    public TextView getTopRightBtn() {
        return rightBtn;
    }

    /**
     * A click listener that hands a value fixed at creation to onAction.
     */
    public abstract static class ActionTempTriggerListener<T> implements OnClickListener {

        /**
         * The value is fixed per listener instance, so passing different values needs one listener
         * object per value.
         */
        private final T data;

        public ActionTempTriggerListener(T data) {
            this.data = data;
        }

        protected abstract void onAction(View view, T data);

        @Override
        public void onClick(View view) {
            onAction(view, data);
        }
    }

    private TextView rightBtnTwo;

    private static void icon(TextView view, int resId) {
        // Any id of zero or below, such as -1, clears the drawable. Because the call sets all four
        // sides, it also removes any drawable on the other sides of the view.
        view.setCompoundDrawablesWithIntrinsicBounds(resId > 0 ? resId : 0, 0, 0, 0);
    }

    /**
     * A second right button, left of the first.
     */
    public void setRightBtnIconTwo(int resId) {
        if (rightBtnTwo == null) {
            // Points the field at the prebuilt button on first use. Until this runs,
            // setTopRightTwoClickListener does nothing, so the icon must be set before the
            // listener.
            rightBtnTwo = rightIconTwo;
        }
        rightBtnTwo.setVisibility(VISIBLE);
        icon(rightBtnTwo, resId);
    }

    public void setTopRightTwoClickListener(OnClickListener listener) {
        if (rightBtnTwo != null) {
            rightBtnTwo.setOnClickListener(listener);
        }
    }

    /**
     * A mark before the title (e.g. an outside group's); -1 none.
     */
    public void setTitleLeftDrawable(int resId) {
        // Replaces all four compound drawables of the title. It therefore clears the mark set by
        // setTopTitleIcon, and setTopTitleIcon in turn clears this one.
        icon(titleView, resId);
    }

    public void setChatTopTitle(com.dornemex.eas.eclite.model.Group group, int count) {
        // Only groups whose groupType is 2 get a title here: the name followed by the participant
        // list size plus one. A group named "Team" with four participants shows "Team(5)". Any
        // other group, or null, leaves the title as it was.
        if (group != null && group.groupType == 2) {
            titleView.setText(group.groupName + "(" + (group.paticipant.size() + 1) + ")");
        }
    }

    public void setChatTopTitle(com.dornemex.eas.eclite.model.ContactPerson person) {
        titleView.setText(person.name);
    }

    public void setPopUpBtnEnable(boolean enable) {
        popUpBtn.setEnabled(enable);
    }

    /**
     * The administrator's entry on the right.
     */
    public void setRightAdminBtnStatus(int visibility) {
        setRightBtnStatus(visibility);
    }

    public void setTopAdminClickListener(OnClickListener listener) {
        // Shares the right button with setTopRightClickListener, so whichever of the two is called
        // last decides what a click does.
        rightBtn.setOnClickListener(listener);
    }

    public void setActionBarAlpha(int alpha) {
        if (getBackground() != null) {
            // mutate gives this view its own copy of the drawable's state, so the alpha (0 to 255)
            // does not change other views that use the same background resource.
            getBackground().mutate().setAlpha(alpha);
        }
    }

    /**
     * A mark after the title (what a search lists).
     */
    public void setTopTitleIcon(int resId) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setTopAdminBackground(int resId) {
        rightBtn.setBackgroundResource(resId);
    }
    public void setRightBtnIcon(int resId) {
        rightBtn.setVisibility(VISIBLE);
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void setLeftBtnIconAndText(int resId, String text) {
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        leftBtn.setText(text);
    }

    public void setRightBtnEnable(boolean enabled) {
        rightBtn.setEnabled(enabled);
    }

    public void setLeftBtnEnable(boolean enabled) {
        leftBtn.setEnabled(enabled);
    }

    public void setLeftBtnTextColor(int colorResId) {
        leftBtn.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * Light buttons (white text) for dark title bars.
     */
    public void setBtnStyleLight(boolean light) {
        // A single colour replaces the colour state list, so the pressed and disabled colours from
        // titlebar_btn_text no longer apply to the left and right buttons. The close and pop-up
        // buttons keep theirs.
        int color = light ? 0xFFFFFFFF : getResources().getColor(R.color.titlebar_text);
        leftBtn.setTextColor(color);
        rightBtn.setTextColor(color);
        titleView.setTextColor(color);
    }

    /**
     * Dark buttons (the normal text colour) for light title bars.
     */
    public void setBtnStyleDark(boolean dark) {
        setBtnStyleLight(!dark);
    }

    /**
     * Sets the bar's colour; the two flags ask for a transparent bar and for the light text style,
     * which this bar does not vary.
     */
    public void setTitleBgColorAndStyle(int colorResId, boolean transparent, boolean lightStyle) {
        // When transparent is true, colorResId is ignored.
        setBackgroundResource(transparent ? R.color.transparent : colorResId);
    }

    /** Gives the system status bar the bar's colour. */
    public void setSystemStatusBg(Activity activity) {
        // The colour can only be read from a plain ColorDrawable; any other background leaves the
        // status bar as it is.
        if (getBackground() instanceof ColorDrawable) {
            activity.getWindow().setStatusBarColor(((ColorDrawable) getBackground()).getColor());
        }
    }

    public void setTopTextColor(int colorResId) {
        titleView.setTextColor(getResources().getColor(colorResId));
    }

    public TextView getTopTitleView() {
        return titleView;
    }

    public void setTitleTextWidth(int px) {
        // Caps the title at the given pixel width and cuts it with an ellipsis at the end. This
        // works together with the single-line setting made in the constructor.
        titleView.setMaxWidth(px);
        titleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
    }

    public TextView getBtn_close() {
        return closeBtn;
    }

    public void setBtnClose(int visibility) {
        closeBtn.setVisibility(visibility);
    }

    public TextView getPopUpBtn() {
        return popUpBtn;
    }

    public void setPopUpBtnStatus(int visibility) {
        popUpBtn.setVisibility(visibility);
    }

    public void setPopUpBtnIcon(int resId) {
        popUpBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setTopPopClickListener(OnClickListener listener) {
        popUpBtn.setOnClickListener(listener);
    }

    /** The menu the pop-up button opens. */
    public BubblePopupWindow getPopUpWindow() {
        if (popUpWindow == null) {
            // Built with the bar's context on the first request; later calls return the same
            // window.
            popUpWindow = new BubblePopupWindow(getContext());
        }
        return popUpWindow;
    }

    /** The right button with an icon, and text when given. */
    public void setRightBtnIcon(int resId, String text, OnClickListener listener) {
        rightBtn.setVisibility(VISIBLE);
        // Replaces all of the right button's compound drawables with the icon on its left side,
        // and a null text clears any label.
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        rightBtn.setText(text);
        rightBtn.setOnClickListener(listener);
    }

    public TextView getRightBtnIconTwo() {
        return rightIconTwo;
    }

    public ImageView getLeftAvatar() {
        return leftAvatar;
    }

    private TextView appStoreBtn;

    /** The app-store button, hidden until a tab shows it. */
    public TextView getAppStoreBtn() {
        if (appStoreBtn == null) {
            // Added only on the first request, hidden like the other anchored buttons and placed
            // left of the second right icon. From right to left the chain then runs: right button,
            // pop-up button, second right icon, app-store button.
            appStoreBtn = addButton(dip(12), RelativeLayout.LEFT_OF, R.id.btn_right_two, R.id.btn_app_store, "应用");
        }
        return appStoreBtn;
    }

    public void setPopUpBtnText(String text) {
        popUpBtn.setText(text);
    }
}
