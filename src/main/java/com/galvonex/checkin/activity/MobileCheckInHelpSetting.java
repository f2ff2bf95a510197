/*
 * Help screen that walks the user through fixing check-in location problems step by step, and that
 * also lets them pick which map location provider check-in uses. initView connects every clickable
 * view to this activity and marks the provider that LocationManager currently reports. onClick
 * then handles both the provider choices and the step buttons. Picking a provider updates
 * LocationManager, saves a numeric choice through AppSettings and logs an analytics event. The
 * step buttons advance stepIndex, swap the title and content text, and hide the provider picker
 * once the second step is shown.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.client.R;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.melvenix.android.data.prefs.AppSettings;

/**
 * 用于签到定位的全局设置-帮助页面
 *
 */
public class MobileCheckInHelpSetting extends SwipeBackActivity implements
		View.OnClickListener {
	private LinearLayout selectMapLayout = null;

	private ImageView amapIcon = null;
	private ImageView baiduIcon = null;
	private ImageView tencentIcon = null;

	private TextView stepTitleView = null;
	private TextView stepContentView = null;

	private Button tryButton = null;
	private Button nextButton = null;
	private Button backButton = null;

	/**
	 * Counts presses of Next. 0 is the first step shown on creation, and the values 1 to 3 select
	 * steps two to four in onClick.
	 */
	private int stepIndex = 0;
	/**
	 * Title that initView places in the step header before any Next press.
	 */
	private String initialStepText = "Step 1";

	private void initView() {
		findViewById(R.id.setting_amap_layout).setOnClickListener(this);
		findViewById(R.id.setting_baidu_layout).setOnClickListener(this);
		findViewById(R.id.setting_tencent_layout).setOnClickListener(this);

		tryButton = (Button) findViewById(R.id.btn_let_try);
		nextButton = (Button) findViewById(R.id.btn_let_next);
		backButton = (Button) findViewById(R.id.btn_let_back);
		tryButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		stepTitleView = (TextView) findViewById(R.id.tv_step);
		stepContentView = (TextView) findViewById(R.id.tv_step_content);
		selectMapLayout = (LinearLayout) findViewById(R.id.select_map);
		amapIcon = (ImageView) findViewById(R.id.iv_setting_amap_icon);
		baiduIcon = (ImageView) findViewById(R.id.iv_setting_baidu_icon);
		tencentIcon = (ImageView) findViewById(R.id.iv_setting_tencent_icon);

		// All check marks start hidden so that only the provider matched below is shown. If the
		// location type matches none of the three, no mark appears.
		amapIcon.setVisibility(View.INVISIBLE);
		baiduIcon.setVisibility(View.INVISIBLE);
		tencentIcon.setVisibility(View.INVISIBLE);
		stepTitleView.setText(initialStepText);

		LocationType locationType = LocationManager.getInstance(
				MelvenixApplication.getContext()).getLocationType();
		if (locationType == LocationType.AMAP) {
			amapIcon.setVisibility(View.VISIBLE);

		} else if (locationType == LocationType.BAIDU) {
			baiduIcon.setVisibility(View.VISIBLE);

		} else if (locationType == LocationType.TENCENT) {
			tencentIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click first clears the three check marks, so the provider choices behave like a
		// radio group. Clicks on the step buttons also leave all three marks hidden.
		amapIcon.setVisibility(View.INVISIBLE);
		baiduIcon.setVisibility(View.INVISIBLE);
		tencentIcon.setVisibility(View.INVISIBLE);
		switch (v.getId()) {
		case R.id.setting_amap_layout:
			amapIcon.setVisibility(View.VISIBLE);
			LocationManager.getInstance(MelvenixApplication.getContext())
					.setLocationType(LocationType.AMAP);
			AnalyticsTracker.trackEvent(this, "checkin_map_select", "1");// 换点，高德--1
			// The stored numbers 1, 2 and 3 match the analytics labels used for AMAP, BAIDU and
			// TENCENT in this switch.
			AppSettings.getInstance().setMapSelection(1);
			break;
		case R.id.setting_baidu_layout:
			baiduIcon.setVisibility(View.VISIBLE);
			LocationManager.getInstance(MelvenixApplication.getContext())
					.setLocationType(LocationType.BAIDU);
			AnalyticsTracker.trackEvent(this, "checkin_map_select", "2");// 换点，百度--2
			AppSettings.getInstance().setMapSelection(2);
			break;
		case R.id.setting_tencent_layout:
			tencentIcon.setVisibility(View.VISIBLE);
			LocationManager.getInstance(MelvenixApplication.getContext())
					.setLocationType(LocationType.TENCENT);
			AnalyticsTracker.trackEvent(this, "checkin_map_select", "3");// 换点，腾讯--3
			AppSettings.getInstance().setMapSelection(3);
			break;
		case R.id.btn_let_try:
			finish();
			break;
		case R.id.btn_let_next:
			// Example: starting from the first screen, three Next presses take stepIndex to 1, 2
			// and 3. At 3 the Next button is hidden, so it cannot raise the value any further.
			// Each logged step label is stepIndex plus one.
			stepIndex += 1;
			if (stepIndex == 1) {
				stepTitleView.setText(getText(R.string.checkin_helper_feedback_steptitle_2));
				stepContentView.setText(getText(R.string.checkin_helper_feedback_step_2));
				tryButton.setVisibility(View.VISIBLE);
				// From step two on, the provider picker is removed from the layout and stays gone,
				// since no branch makes it visible again.
				selectMapLayout.setVisibility(View.GONE);
				AnalyticsTracker.trackEvent(this, "checkin_help_step", "2");
			} else if (stepIndex == 2) {
				stepTitleView.setText(getText(R.string.checkin_helper_feedback_steptitle_3));
				stepContentView.setText(getText(R.string.checkin_helper_feedback_step_3));
				AnalyticsTracker.trackEvent(this, "checkin_help_step", "3");
			} else if (stepIndex == 3) {
				stepTitleView.setText(getText(R.string.checkin_helper_feedback_steptitle_4));
				stepContentView.setText(getText(R.string.checkin_helper_feedback_step_4));
				// The final step leaves only Back visible, and Back closes the screen in the same
				// way Try does.
				tryButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
				backButton.setVisibility(View.VISIBLE);
				AnalyticsTracker.trackEvent(this, "checkin_help_step", "4");
			}
			break;
		case R.id.btn_let_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_checkin_help_setting);
		initActionBar(this);
		initView();
		// Step 1 is logged here because onClick logs only steps 2 to 4.
		AnalyticsTracker.trackEvent(this, "checkin_help_step", "1");
		
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		mTitleBar.setSystemStatusBg(MobileCheckInHelpSetting.this);
		mTitleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
		mTitleBar.setTopTitle(R.string.checkin_help_setting_title);
		// The title bar's left control closes the activity, matching the Back and Try buttons.
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
