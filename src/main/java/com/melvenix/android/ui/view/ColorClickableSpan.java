/*
 * Passes a click on the spanned text to the given listener, paints the span in the given colour
 * without an underline, and returns its text from toString.
 */
package com.melvenix.android.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text, in its own colour and without underline.
 */
public class ColorClickableSpan extends ClickableSpan {

    private final String text;
    private final int color;
    private final View.OnClickListener listener;

    public ColorClickableSpan(String text, int color, View.OnClickListener listener) {
        this.text = text;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // listener must not be null, since the click is passed on without a check.
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public String toString() {
        return text;
    }
}
