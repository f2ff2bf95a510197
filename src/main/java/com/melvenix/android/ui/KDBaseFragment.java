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
}
