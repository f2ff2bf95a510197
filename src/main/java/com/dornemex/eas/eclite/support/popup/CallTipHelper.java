/*
 * Keeps one overlay tip in static fields. showCallTipWindow discards any earlier tip and inflates
 * a new layout, the setters fill in its text and avatar, showCallTipView adds it at the top of the
 * screen once, and dismissCallTip removes it and resets every field. Setters called before
 * showCallTipWindow or after dismissCallTip do nothing, because the view is null then. The
 * outgoing flag is copied to outgoingCallActive only at the moment the tip is actually shown.
 */
package com.dornemex.eas.eclite.support.popup;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The caller-id tip shown over other apps during a call: title, name, department or company,
 * job title and avatar. It is prepared with showCallTipWindow, filled, then shown with
 * showCallTipView; dismissCallTip takes it away.
 */
public class CallTipHelper {

    /** Whether a tip for an outgoing call is up. */
    public static boolean outgoingCallActive;
    /**
     * The avatar of the prepared tip; null whenever no tip is prepared.
     */
    public static ImageView avatarView;

    private static boolean outgoing;
    private static WindowManager windowManager;
    private static View tipView;
    /**
     * Prevents the same view from being added to the window manager twice, and prevents removing a
     * view that was never added.
     */
    private static boolean shown;

    public static void setOutgoing(boolean value) {
        outgoing = value;
    }

    public static void showCallTipWindow(Context context) {
        // Clears any previous tip first, so only one overlay exists and the old view is removed
        // before windowManager and tipView are replaced.
        dismissCallTip();
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Inflated with the application context and no parent, because the view is added straight
        // to the window manager.
        tipView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.call_tip, null);
        avatarView = (ImageView) tipView.findViewById(R.id.call_tip_avatar);
    }

    private static void setText(int id, String text) {
        if (tipView != null) {
            ((TextView) tipView.findViewById(id)).setText(text);
        }
    }

    public static void setCallTipTitle(String title) {
        setText(R.id.call_tip_title, title);
    }

    public static void setCallTipName(String name) {
        setText(R.id.call_tip_name, name);
    }

    public static void setCallTipCompany(String company) {
        setText(R.id.call_tip_company, company);
    }

    public static void setCallTipJobTitle(String jobTitle) {
        setText(R.id.call_tip_job, jobTitle);
    }

    public static void setCallTipAvatar(byte[] image) {
        if (avatarView != null) {
            // Decodes the whole array; bytes that are not an image give a null bitmap, which
            // leaves the view empty.
            avatarView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }
    }

    public static void setImageResource(int resId) {
        if (avatarView != null) {
            avatarView.setImageResource(resId);
        }
    }

    public static void showCallTipView() {
        // Does nothing when no view has been prepared or when the tip is already on screen.
        if (tipView == null || shown) {
            return;
        }
        // The tip spans the full width, is as tall as its content, is drawn over other apps, and
        // is not focusable, so key input stays with the window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager.addView(tipView, params);
        shown = true;
        // Only a shown tip reports an outgoing call.
        outgoingCallActive = outgoing;
    }

    public static void dismissCallTip() {
        if (shown) {
            // removeView runs only for a view that was actually added.
            windowManager.removeView(tipView);
        }
        shown = false;
        tipView = null;
        avatarView = null;
        // showCallTipWindow calls dismissCallTip, which resets outgoing, so setOutgoing must be
        // called after showCallTipWindow for the flag to count.
        outgoing = false;
        outgoingCallActive = false;
    }
}
