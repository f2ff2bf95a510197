package com.melvenix.android.unlockgesture;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.melvenix.client.R;

/**
 * The unlock screen ZdLockService puts up when the screen goes off: the signed-in user's name
 * and the unlock control, which returns to the app.
 */
public class UnlockGesturePasswordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unlock_gesture);
		((TextView) findViewById(R.id.unlock_name)).setText(CurrentUser.get().name);
		findViewById(R.id.unlock_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
