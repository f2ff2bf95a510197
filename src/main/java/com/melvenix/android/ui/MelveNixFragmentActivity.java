package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.galvonex.permission.PermissionCallback;
import com.melvenix.android.event.DialogEvent;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /** A dialog asked for over the bus (a voice-meeting invitation) shows on the screen in front. */
    private final Object dialogShower = new Object() {
        @Subscribe
        public void onDialogEvent(DialogEvent event) {
            event.builder.create(MelveNixFragmentActivity.this).show();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        EventBusHelper.register(dialogShower);
    }

    @Override
    protected void onPause() {
        EventBusHelper.unregister(dialogShower);
        super.onPause();
    }

    /**
     * Starts the screen for a result with the given enter and exit animations.
     */
    public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }

    private int permissionCode = -1;
    private PermissionCallback permissionCallback;

    /**
     * Asks the user for the permissions the screen lacks; the answer goes to the callback.
     */
    public void requestPermission(int requestCode, PermissionCallback callback, String[] perms) {
        List<String> missing = new ArrayList<String>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(requestCode, Arrays.asList(perms));
            return;
        }
        permissionCode = requestCode;
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != permissionCode || permissionCallback == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        if (denied.isEmpty() && permissions.length > 0) {
            callback.onGranted(requestCode, Arrays.asList(permissions));
        } else {
            callback.onDenied(requestCode, denied);
        }
    }
}
