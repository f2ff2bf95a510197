package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

/**
 * Screen with the app's own title bar: the layout holds a TitleBar with id titlebar, which
 * initActionBar binds after setContentView.
 */
public class MelveNixFragmentActivity extends KDBaseFragmentActivity {

    protected TitleBar mTitleBar;

    /**
     * Binds the title bar of the content view and lets the screen set it up.
     */
    protected void initActionBar(Activity activity) {
        mTitleBar = (TitleBar) activity.findViewById(R.id.titlebar);
        initTitleBar();
    }

    /**
     * The left button goes back; screens override this to set their title and buttons.
     */
    protected void initTitleBar() {
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * Starts the screen for a result with the given enter and exit animations.
     */
    public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }
}
