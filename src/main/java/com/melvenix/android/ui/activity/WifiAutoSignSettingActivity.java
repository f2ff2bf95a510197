/*
 * Edits Wi-Fi auto sign-in settings kept by NetworkInfoHelper: four times of day in "HH:mm" form
 * and an on/off flag. onCreate looks up the views, fills them from storage, binds clicks and
 * registers an observer that resyncs the switch whenever a preference changes. Tapping a time
 * opens a 24-hour TimePickerDialog seeded from the label, and the picked time is written to both
 * the label and storage, keyed by the view id; pickers open only while the feature is on. Leaving
 * by the back key or the title-bar back button returns RESULT_OK with the current flag under
 * "wifisignenablekey".
 */
package com.melvenix.android.ui.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

public class WifiAutoSignSettingActivity extends SwipeBackActivity implements View.OnClickListener{
	private TextView startFromView;
	private TextView startToView;
	private TextView endFromView;
	private TextView endToView;
	private SwitchCompat enableSwitch;
	private LinearLayout whatLayout;
	private RelativeLayout statusLayout;
	/**
	 * Cached copy of the stored flag, set only by refreshSwitch; onClick uses it to decide whether
	 * time pickers may open.
	 */
	private boolean isOpen;
	/**
	 * Shared by showTimePicker, the dialog callback and formatTime; the picker writes its result
	 * here before formatting.
	 */
	int hour = 0;
	int minute = 0;
	private final IWifiSignPreference wifiSignPreference = new IWifiSignPreference.Settings();

	IWifiSignPreference getWifiSignPreference() {
		return wifiSignPreference;
	}

	/**
	 * 
	 * @Description 显示时间选择控件
	 * @param viewID
	 *@param tag
	 */
	private void showTimePicker(int viewID, final int tag) {

		final TextView tv = (TextView) findViewById(viewID);
		String timeStr = tv.getText().toString();
		// Splits the label at its first colon, so it expects text like "07:30", which gives hour
		// "07" and minute "30".
		String hourStr = timeStr.substring(0, timeStr.indexOf(":"));
		String minuteStr = timeStr.substring(timeStr.indexOf(":") + 1);
		// Drops one leading zero: "07" becomes "7", "00" becomes "0".
		if (hourStr.startsWith("0")) {
			hourStr = hourStr.substring(1);
		}
		if (minuteStr.startsWith("0")) {
			minuteStr = minuteStr.substring(1);
		}
		hour = Integer.parseInt(hourStr);
		minute = Integer.parseInt(minuteStr);
		// The final true selects 24-hour mode, matching the 00 to 23 hours formatTime writes.
		Dialog dialog = new TimePickerDialog(this, new OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay,
					int minuteOfHour) {
				hour = hourOfDay;
				minute = minuteOfHour;
				String realTime = formatTime();
				tv.setText(realTime);
				// tag is the id of the tapped view, which tells saveTime which of the four times
				// to store.
				saveTime(realTime,tag);

			}
		}, hour, minute, true);
		dialog.show();
	}

	/**
	 * 
	 * @Description 初始化View
	 */
	private void initViews() {

		startFromView = (TextView) findViewById(R.id.tv_wifisign_startfrom);
		startToView = (TextView) findViewById(R.id.tv_wifisign_startto);
		endFromView = (TextView) findViewById(R.id.tv_wifisign_endfrom);
		endToView = (TextView) findViewById(R.id.tv_wifisign_endto);
		whatLayout = (LinearLayout) findViewById(R.id.tv_wifisign_what);
		statusLayout = (RelativeLayout) findViewById(R.id.status_layout);
		enableSwitch = (SwitchCompat) findViewById(R.id.mobile_im_check);
	}

	/**
	 * 
	 * @Description 设置点击事件
	 */
	private void bindClickListeners() {
		startFromView.setOnClickListener(this);
		startToView.setOnClickListener(this);
		endFromView.setOnClickListener(this);
		endToView.setOnClickListener(this);
		whatLayout.setOnClickListener(this);
		statusLayout.setOnClickListener(this);
		enableSwitch.setOnClickListener(this);

	}

	private void observeSettings() {
		// 监听设置，自动更新(观察者模式)
		getWifiSignPreference().registerObserver(new IWifiSignPreference.OnPreferencesObserver() {

					@Override
					public void onPreferencesUpdate(int key, Object value) {
						// Any preference key refreshes the switch, so changes to the flag made
						// elsewhere show here.
						refreshSwitch();

					}
				});

	}

	/**
	 * 
	 * @Description 设置时间格式
	 */
	final String formatTime() {
		// Pads each part to two digits, e.g. hour 7 and minute 5 give "07:05", and hour 13 with
		// minute 45 gives "13:45".
		String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
		String minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);
		return hourStr + ":" + minuteStr;
	}

	/**
	 * 
	 * @Description 加载提醒时间
	 */
	private void loadSettings() {

		String startFrom = NetworkInfoHelper.getStartFromTime();
		String startTo = NetworkInfoHelper.getStartToTime();
		String endFrom = NetworkInfoHelper.getEndFromTime();
		String endTo = NetworkInfoHelper.getEndToTime();
		startFromView.setText(startFrom);
		startToView.setText(startTo);
		endFromView.setText(endFrom);
		endToView.setText(endTo);
		refreshSwitch();
	}

	/**
	 * 按控件id保存对应的时间
	 * 
	 * @param time
	 * @param tag
	 */
	final void saveTime(String time,int tag) {
		// An id other than the four time views stores nothing.
		switch (tag) {
		case R.id.tv_wifisign_startfrom:
			NetworkInfoHelper.setStartFromTime(time);
			break;
		case R.id.tv_wifisign_startto:
			NetworkInfoHelper.setStartToTime(time);
			break;
		case R.id.tv_wifisign_endfrom:
			NetworkInfoHelper.setEndFromTime(time);
			break;
		case R.id.tv_wifisign_endto:
			NetworkInfoHelper.setEndToTime(time);
			break;
		default:
			break;
		}

	}

	/**
	 * 
	 * @Description 设置button的ui，和开关
	 */
	private void refreshSwitch() {
		// Reads the stored flag rather than the switch state, so storage decides what is shown.
		isOpen = NetworkInfoHelper.isWifiAutoSignEnabled();
		if (isOpen) {
			enableSwitch.setChecked(true);
		} else {
			enableSwitch.setChecked(false);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on the first press, not on repeats from holding the key, then still passes the
		// event on to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {

				Intent intent = new Intent();
				intent.putExtra("wifisignenablekey",
						NetworkInfoHelper.isWifiAutoSignEnabled());
				setResult(RESULT_OK, intent);
				finish();
			}

		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleBgColorAndStyle(R.color.guide_fc5, false, true);
		mTitleBar.setSystemStatusBg(this);
		mTitleBar.setTopTitle("WIFI自动签到设置");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the same result as the back key, so the caller gets the flag however the
				// screen is left.
				Intent intent = new Intent();
				intent.putExtra("wifisignenablekey",
						NetworkInfoHelper.isWifiAutoSignEnabled());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		

	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_wifisign_startfrom:
		case R.id.tv_wifisign_startto:
		case R.id.tv_wifisign_endfrom:
		case R.id.tv_wifisign_endto:
			if (isOpen) {
				// The view id serves both to find the label to read and as the storage tag.
				showTimePicker(v.getId(),v.getId());
			}
			break;
		case R.id.tv_wifisign_what:
			break;
		case R.id.status_layout:
		case R.id.mobile_im_check:
			// Flips the stored flag, not the switch; refreshSwitch then sets the switch from
			// storage, so a tap on the row or on the switch itself ends in the same state.
			boolean dakaon = !NetworkInfoHelper.isWifiAutoSignEnabled();
			NetworkInfoHelper.setWifiAutoSignEnabled(dakaon);
			refreshSwitch();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wifisign_setting);
		initActionBar(this);

		// Views must be looked up before loadSettings fills them and before listeners are bound.
		initViews();
		loadSettings();
		bindClickListeners();
		observeSettings();

	}
}
