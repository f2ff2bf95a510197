/*
 * Builds one list row in code as a horizontal LinearLayout. From left to right it holds a check
 * image, an avatar, a column with the name above the job title that takes the spare width, a red
 * dot, a right-hand text and a ">" arrow. The check, avatar, job title and dot start hidden, and
 * the setters show them or change their content. SingleHolder is an inner class that works on the
 * same right-hand text and dot, handed out as one shared instance by getSingleHolder.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoadOptions;
import com.melvenix.client.R;

/**
 * A list row: photo, name over job title, a text on the right, a check box or an arrow.
 */
public class CommonListItem extends LinearLayout {

    public final ImageView avatarView;
    private final TextView nameView;
    private final TextView jobView;
    private final TextView rightView;
    private final ImageView checkView;
    private final TextView arrowView;
    private final TextView dotView;
    /**
     * Created once per row; as an inner class it reaches this row's views directly.
     */
    private final SingleHolder holder = new SingleHolder();

    public CommonListItem(Context context) {
        this(context, null);
    }

    public CommonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // These padding values and the 72 by 72 avatar size below are in pixels, as
        // View.setPadding and LayoutParams take them.
        setPadding(24, 16, 24, 16);
        checkView = new ImageView(context);
        checkView.setVisibility(GONE);
        addView(checkView);
        avatarView = new ImageView(context);
        avatarView.setVisibility(GONE);
        addView(avatarView, new LayoutParams(72, 72));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        nameView = new TextView(context);
        // The ids let other code find the name and the right-hand text with findViewById.
        nameView.setId(R.id.common_item_name);
        jobView = new TextView(context);
        jobView.setVisibility(GONE);
        texts.addView(nameView);
        texts.addView(jobView);
        // Width 0 with weight 1 makes the text column take all the width the other views leave,
        // pushing the dot, right text and arrow to the far end.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        dotView = new TextView(context);
        dotView.setText("●");
        dotView.setTextColor(0xFFE53935);
        dotView.setVisibility(GONE);
        addView(dotView);
        rightView = new TextView(context);
        rightView.setId(R.id.common_item_right);
        addView(rightView);
        arrowView = new TextView(context);
        arrowView.setText(">");
        addView(arrowView);
        // When the row is inflated from XML, the standard android:text attribute becomes the name;
        // the TypedArray is recycled once read.
        if (attrs != null) {
            android.content.res.TypedArray text = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            nameView.setText(text.getText(0));
            text.recycle();
        }
    }

    public class SingleHolder {
        /**
         * Same effect as setContentText: both write the right-hand text.
         */
        public void setRightText(String text) {
            rightView.setText(text);
        }

        /** The row's value, shown on the right. */
        public void setContentText(String text) {
            rightView.setText(text);
        }

        public String getContentText() {
            // Reads back whatever either setter last wrote, as a String.
            return rightView.getText().toString();
        }

        public TextView getContentTextView() {
            return rightView;
        }

        /** The red dot of something new. */
        public void setDotVisibility(int visibility) {
            dotView.setVisibility(visibility);
        }
    }

    public SingleHolder getSingleHolder() {
        return holder;
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setJobTitle(String jobTitle) {
        jobView.setText(jobTitle);
    }

    public void setJobTitleVisibility(int visibility) {
        jobView.setVisibility(visibility);
    }

    /**
     * Giving any URL makes the avatar visible; the loader gets common_img_people as its default
     * drawable.
     */
    public void setAvatarUrl(String url) {
        avatarView.setVisibility(VISIBLE);
        ImageLoadOptions.load(getContext(), url, avatarView, R.drawable.common_img_people);
    }

    public void setArrowVisibility(int visibility) {
        arrowView.setVisibility(visibility);
    }

    public void setCheckVisibility(int visibility) {
        checkView.setVisibility(visibility);
    }

    public void setCheckResource(int resId) {
        checkView.setImageResource(resId);
        // The resource id is also stored as the view's tag, so callers can read back which check
        // image is showing with getTag.
        checkView.setTag(resId);
    }

    /**
     * The label beside the name (e.g. "管理员"); 0 hides it.
     */
    public void setTagVisibility(int visibility) {
        // Any nonzero value shows the right-hand text; it is the same view that setContentText
        // writes to.
        rightView.setVisibility(visibility == 0 ? View.GONE : View.VISIBLE);
    }
}
