/*
 * Inflates a layout as the content of a popup with the given size and animation. It then finds the
 * text view to fill, starting from a container id, and dismisses itself when the content is
 * tapped. The text view is the container itself when it is one; otherwise it is the first one
 * found by a depth-first search of the container's children. Callers get it through
 * getTipTextView.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip bubble from a layout; its text is the first TextView inside the given container.
 */
public class TipPopupWindow extends PopupWindow {

    private final TextView tipText;

    public TipPopupWindow(Context context, int width, int height, int animationStyle, int layoutResId,
                          int containerId) {
        super(LayoutInflater.from(context).inflate(layoutResId, null), width, height);
        setAnimationStyle(animationStyle);
        View container = getContentView().findViewById(containerId);
        tipText = container instanceof TextView ? (TextView) container : findText(container);
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Searches depth-first in child order. Each child is tested before its own subtree is
     * searched, and a later sibling is reached only when the earlier subtree has no TextView. It
     * returns null for a view that is not a group or when nothing matches, so getTipTextView can
     * give null.
     */
    private static TextView findText(View view) {
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = group.getChildAt(i) instanceof TextView ? (TextView) group.getChildAt(i)
                        : findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public TextView getTipTextView() {
        return tipText;
    }
}
