/*
 * Base fragment that gives the host activity, if it implements FragmentListener, a callback each
 * time the fragment starts. It also offers a cast-free view lookup and a back-press hook that
 * subclasses can override.
 */
package com.welrirex.imagechoose.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {
    protected FragmentListener listener;

    protected <T extends View> T findView(View rootView, int id) {
        return (T) (rootView.findViewById(id));
    }

    /**
     * Returns false by default. ImagePreviewFragment overrides it to post its result and still
     * returns this false.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof FragmentListener) {
            listener = (FragmentListener) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onFragmentStarted(this);
        }
    }

    public interface FragmentListener {
        void onFragmentStarted(BaseFragment f);
    }
}
