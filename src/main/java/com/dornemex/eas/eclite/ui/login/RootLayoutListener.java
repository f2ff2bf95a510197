package com.dornemex.eas.eclite.ui.login;

import com.melvenix.client.R;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * While the keyboard takes the lower part of the window (the form is over 100 px shorter than
 * the window), the picture above the form steps aside.
 */
class RootLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View root;
    private final View picture;

    RootLayoutListener(EmailLoginFragment owner) {
        this(owner.rootView, owner.viewImage);
    }

    RootLayoutListener(XTLoginFragment owner, View rootView) {
        this(rootView, owner.bottomLayout);
    }

    RootLayoutListener(CirrusCloudLoginFragment owner) {
        this(owner.loginRootView, owner.viewImage);
    }

    RootLayoutListener(EmailLoginActivity owner) {
        this(owner.rootView, owner.emailIconView);
    }

    RootLayoutListener(XTLoginActivity owner) {
        this(owner.rootView, owner.findViewById(R.id.login_bottom));
    }

    RootLayoutListener(ECRegisterActivity owner) {
        this(owner.rootView, owner.logoView);
    }

    private RootLayoutListener(View root, View picture) {
        this.root = root;
        this.picture = picture;
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = root.getRootView().getHeight() - root.getHeight();
        picture.setVisibility(heightDiff > 100 ? View.GONE : View.VISIBLE);
    }
}
