package com.dornemex.eas.eclite.ui;

import android.view.View;
import android.widget.TextView;

/**
 * A web screen's title bar as its page drives it: the right button, the menu, the back button
 * and whether the page shows under the bar.
 */
public interface WebTitleBarHost {

    /** The right button opens the link; false when the button is locked to another action. */
    boolean handleLinkOpen(String link);

    void setRightClickAction(View.OnClickListener listener, boolean lock);

    void setupPopupMenu();

    void onTopLeftBack();

    View getLeftAvatarView();

    TextView getTopLeftTextView();

    TextView getTopRightTextView();

    TextView getRightIconTwo();

    void setNavBelowTitleBar(boolean transparent);
}
