package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: keeps the host activity in mActivity from attach on.
 */
public class KDBaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    /**
     * Called when the host activity is created, the fragment's views being in place.
     */
    public void onActivityAttached(Activity activity) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActivityAttached(mActivity);
    }

    /** True while the fragment is the tab shown. */
    protected boolean isTabVisible;

    /** The host shows this fragment as its tab. */
    public void onTabSelected(Activity activity) {
    }

    /** The host has just shown this fragment. */
    public void onShown(Activity activity) {
        isTabVisible = true;
    }

    /** The host asks the fragment shown to load its data again. */
    public void reload(Activity activity) {
        onAttachRefresh(activity);
    }

    public void onAttachRefresh(Activity activity) {
    }

    /** The host's current ads, for the fragments that show one. */
    public void updateCommonAds(java.util.List<com.dornemex.eas.eclite.model.AdsInfo> ads) {
    }
}
