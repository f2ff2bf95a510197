/*
 * Landing screen for creating a company or joining an existing one. Three views share one click
 * listener built with this activity. onCreate stores the activity in a static field, sets the
 * layout and binds the listeners. When the start intent's avatar-name flag is true, it opens
 * SetNameAndPhotoActivity and forwards all extras. onDestroy clears the static field only while it
 * still points to this instance.
 */
package com.melvenix.android.ui.activity;

import com.melvenix.android.util.ActivityNavigator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.login.SetNameAndPhotoActivity;

/**
 * 包含 创号，加入已有公司功能
 */
public class SetCompanyActivity extends SwipeBackActivity {

	/**
	 * Created during field initialisation, before onCreate, but attached to views only after
	 * setContentView.
	 */
	private View.OnClickListener clickListener = new SetCompanyClickListener(this);

	private static Activity instance = null;

	private void startSetNameIfNeeded(Intent intent) {
		// A null intent or a missing flag, which defaults to false, skips the extra screen.
		if (intent != null && intent.getBooleanExtra("BUNDLE_IF_NEED_SET_AVATAR_NAME", false)) {
			ActivityNavigator.startActivity(this, SetNameAndPhotoActivity.class, intent.getExtras());
		}
	}

	private void bindClickListeners() {
		// These lookups need setContentView to have run first, or findViewById returns null.
		findViewById(R.id.set_company_btn_search).setOnClickListener(clickListener);
		findViewById(R.id.set_company_btn_create).setOnClickListener(clickListener);
		findViewById(R.id.set_company_rl_sweep).setOnClickListener(clickListener);

	}

	public static Activity getActivity() {
		return instance;
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.set_company_title);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.act_set_company);
		initActionBar(this);
		bindClickListeners();
		startSetNameIfNeeded(getIntent());
	}

	@Override
	protected void onDestroy() {
		// If a newer instance has already replaced the field, destroying the older one leaves the
		// newer reference in place.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

}
