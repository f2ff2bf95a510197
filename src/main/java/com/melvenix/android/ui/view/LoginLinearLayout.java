package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of a login form: an icon first, then the field. The icon shows its focused form while a
 * field of the row has focus.
 */
public class LoginLinearLayout extends LinearLayout {

    private int normalIcon;
    private int focusedIcon;

    public LoginLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftDrawable(int normalResId, int focusedResId) {
        normalIcon = normalResId;
        focusedIcon = focusedResId;
        showIcon(hasFocus() ? focusedIcon : normalIcon);
    }

    private void showIcon(int resId) {
        if (resId != 0 && getChildAt(0) instanceof ImageView) {
            ((ImageView) getChildAt(0)).setImageResource(resId);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        showIcon(focusedIcon);
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        showIcon(normalIcon);
    }
}
