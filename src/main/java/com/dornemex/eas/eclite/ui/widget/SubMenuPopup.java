/*
 * Builds a vertical list of text entries, one per AppInfo, in a focusable popup, and shows it
 * lifted above an anchor view. A tap on an entry goes to the shared listener, which finds the
 * picked AppInfo through the view's tag.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.AppInfo;

import java.util.List;

/**
 * A public account menu's sub-entries, above the menu button; each entry carries its AppInfo as tag.
 */
public class SubMenuPopup extends PopupWindow {

    public SubMenuPopup(Context context, View.OnClickListener listener, List<AppInfo> items) {
        // The final true makes the popup focusable; the content view is the LinearLayout the
        // entries are added to below.
        super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout layout = (LinearLayout) getContentView();
        layout.setOrientation(LinearLayout.VERTICAL);
        for (AppInfo item : items) {
            TextView entry = new TextView(context);
            entry.setText(item.getName());
            entry.setTag(item);
            entry.setPadding(24, 16, 24, 16);
            entry.setOnClickListener(listener);
            layout.addView(entry);
        }
    }

    public void showAbove(View anchor) {
        // The drop-down is shifted up by the anchor's height times (entries + 1), so each entry is
        // treated as the anchor's height. With 3 entries and a 100px anchor, yOff is -400.
        showAsDropDown(anchor, 0, -anchor.getHeight() * (((LinearLayout) getContentView()).getChildCount() + 1));
    }
}
