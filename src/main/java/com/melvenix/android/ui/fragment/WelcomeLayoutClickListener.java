/*
 * Opens the user guide URL through openWebPage, with a fixed page title, when the about screen's
 * welcome row is tapped.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

import com.galvonex.config.HelpUrls;
import com.melvenix.android.util.KeyboardUtils;

/**
 * The welcome row opens the user guide.
 */
class WelcomeLayoutClickListener implements View.OnClickListener {

    private final AboutFragment owner;

    WelcomeLayoutClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.openWebPage(owner, HelpUrls.USER_GUIDE_URL, "功能介绍");
    }
}
