package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.WebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The soft keyboard, and clickable phrases in a text.
 */
public class KeyboardUtils {

    public static boolean hideSoftInput(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Makes each phrase of the regex that occurs in the text clickable, in the given colour.
     */
    public static void setClickableSpan(Context context, TextView view, SpannableString text, String regex,
                                        final OnSpanClickListener listener, int colorResId) {
        final int color = context.getResources().getColor(colorResId);
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface OnSpanClickListener {

        void onClick();
    }

    public static void showInput(android.widget.EditText edit, Activity activity) {
        edit.requestFocus();
        ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(edit, 0);
    }

    public static boolean isKeyboardShown(Activity activity) {
        return ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .isAcceptingText();
    }

    /**
     * Opens a web page inside the app, under the given title.
     */
    public static void openWebPage(Activity activity, String url, String title) {
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", url).putExtra("title", title));
    }

    /**
     * Asks the launcher to pin a home-screen shortcut that starts the intent.
     */
    public static void createShortcut(Context context, String label, Intent intent, int iconResId) {
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_MAIN);
        }
        android.support.v4.content.pm.ShortcutManagerCompat.requestPinShortcut(context,
                new android.support.v4.content.pm.ShortcutInfoCompat.Builder(context, label)
                        .setShortLabel(label).setIntent(intent)
                        .setIcon(android.support.v4.graphics.drawable.IconCompat.createWithResource(context, iconResId))
                        .build(), null);
    }

    /** A red dot at the view's end, telling the user something is new there. */
    public static void showIndicator(Activity activity, TextView view) {
        android.graphics.drawable.Drawable[] d = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(d[0], d[1],
                activity.getResources().getDrawable(com.melvenix.client.R.drawable.indicator_dot), d[3]);
    }

    public static void hideIndicator(TextView view) {
        android.graphics.drawable.Drawable[] d = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], null, d[3]);
    }

    /** The screen is closing or gone. */
    public static boolean isActivityFinishing(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }
}
