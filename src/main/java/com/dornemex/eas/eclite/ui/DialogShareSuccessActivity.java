/*
 * Screen shown after a share, with two buttons: one closes it and sends the whole task to the
 * background, the other just closes it.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melvenix.client.R;

/**
 * "Shared": stay in the app or go back to the app that shared.
 */
public class DialogShareSuccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_share_success);
        findViewById(R.id.share_success_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moveTaskToBack(true) moves the task behind whatever was underneath, which
                // returns the user there, and then this screen is closed.
                moveTaskToBack(true);
                finish();
            }
        });
        findViewById(R.id.share_success_stay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing alone leaves the user in this app's task.
                finish();
            }
        });
    }
}
