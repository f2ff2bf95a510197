package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.CommonAd;

/**
 * Shows an ad in a screen's ad view (a text view: the ad's title).
 */
public class CommonAdViewBinder {

    private final View view;

    private CommonAdViewBinder(View view) {
        this.view = view;
    }

    public static CommonAdViewBinder of(View view) {
        return new CommonAdViewBinder(view);
    }

    /** Shows the ad at the position of the module's ads. */
    public void bind(int position, CommonAd ad, String module) {
        ((TextView) view).setText(ad.title);
        view.setVisibility(View.VISIBLE);
    }
}
