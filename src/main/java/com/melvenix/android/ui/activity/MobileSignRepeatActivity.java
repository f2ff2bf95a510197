/*
 * Edits the repeat days of one reminder received in the intent as "signReminderInfo". checkedDays
 * holds Monday to Sunday at indexes 0 to 6, and checkFrames shows the same state. loadReminder
 * fills the state from the reminder's weekMarks text, each row tap toggles one day, and confirm
 * turns the state into display text and day codes. It then writes both into the reminder and
 * returns it with result code 1122, while cancel finishes without a result.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.domain.SignRemindInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

/**
 * @description: 签到提醒设置页面，设置提醒的重复周期。
 */
public class MobileSignRepeatActivity extends SwipeBackActivity implements
		OnClickListener {

	private RelativeLayout mondayLayout;// 星期一layout
	private RelativeLayout tuesdayLayout;// 星期二layout
	private RelativeLayout wednesdayLayout;// 星期三layout
	private RelativeLayout thursdayLayout;// 星期四layout
	private RelativeLayout fridayLayout;// 星期五layout
	private RelativeLayout saturdayLayout;// 星期六layout
	private RelativeLayout sundayLayout;// 星期日layout
	/**
	 * Index i matches checkedDays[i] and the layouts in Monday-first order; initViews fills all
	 * seven entries.
	 */
	ImageView[] checkFrames = new ImageView[7];// 星期选项的选择框
	private boolean[] checkedDays = new boolean[7];// 选中的星期
	/**
	 * Both strings start empty and are only appended to, so they hold the result of the single
	 * formatWeekMarks pass done on confirm.
	 */
	private String selectedDayNames = "";// 选中的重复日期的汉字
	String selectedDayCodes = "";// 选中的重复周期代号
	SignRemindInfo reminder;

	/**
	 * 设置显示的重复周期
	 * 
	 * @param checkFrames
	 *            星期选项的选择框
	 */
	final String formatWeekMarks(ImageView[] checkFrames) {
		/* 生成选中的日期的文字（带逗号） */
		for (int i = 0; i < checkFrames.length; i++) {
			// Each checked day appends its name with a trailing comma, and dayName appends its
			// code at the same time. For example, Monday and Wednesday give "周一,周三," and codes
			// "24", and the last comma is then trimmed to "周一,周三".
			if (checkedDays[i]) {
				/* 生成选中的日期的代号 */
				selectedDayNames = selectedDayNames + dayName(i);
			}
		}
		final String EVERY_DAY = "周一,周二,周三,周四,周五,周六,周日,";
		final String WORKING_DAY = "周一,周二,周三,周四,周五,";
		String repeatStr;// 重复周期的字符串表示
		// Exactly Monday to Friday maps to "工作日", all seven to "每天" and none to "永不" with empty
		// codes; any other mix becomes the comma list.
		if (selectedDayNames.equals(WORKING_DAY)) {
			repeatStr = "工作日";
		} else if (selectedDayNames.equals(EVERY_DAY)) {
			repeatStr = "每天";
		} else if (StringUtils.isEmpty(selectedDayNames)) {
			repeatStr = "永不";
		} else {
			selectedDayNames = selectedDayNames.substring(0,
					selectedDayNames.lastIndexOf(","));
			repeatStr = selectedDayNames;
		}
		return repeatStr;
	}

	/**
	 * 返回日期的汉字，并记录对应的代号
	 * 
	 * @param index
	 *            日期在所有中文日期中的位置
	 */
	private String dayName(int index) {
		// Codes run Sunday "1", Monday "2" through Saturday "7", the same numbering as
		// java.util.Calendar's DAY_OF_WEEK. An index outside 0 to 6 returns "" and appends no
		// code.
		String name = "";
		if (index == 0) {
			selectedDayCodes = selectedDayCodes + String.valueOf("2");
			name = "周一,";
		} else if (index == 1) {
			selectedDayCodes = selectedDayCodes + String.valueOf("3");
			name = "周二,";
		} else if (index == 2) {
			selectedDayCodes = selectedDayCodes + String.valueOf("4");
			name = "周三,";
		} else if (index == 3) {
			selectedDayCodes = selectedDayCodes + String.valueOf("5");
			name = "周四,";
		} else if (index == 4) {
			selectedDayCodes = selectedDayCodes + String.valueOf("6");
			name = "周五,";
		} else if (index == 5) {
			selectedDayCodes = selectedDayCodes + String.valueOf("7");
			name = "周六,";
		} else if (index == 6) {
			selectedDayCodes = selectedDayCodes + String.valueOf("1");
			name = "周日,";
		}
		return name;
	}

	/**
	 * 根据提醒的被标记的显示文字来更新对话框的初始显示效果
	 * 
	 * @param weekMarkText
	 *            被标记的显示文字
	 */
	private void applyWeekMarks(String weekMarkText) {
		// Empty text pre-checks Monday to Friday. Otherwise each day is found by a single
		// character, e.g. "周一,周三" checks indexes 0 and 2, while "永不" contains none of them and
		// leaves every day unchecked.
		if (StringUtils.isEmpty(weekMarkText)) {
			// 之前没有保存重复周期信息，默认设置为工作日
			for (int i = 0; i < checkedDays.length; i++) {
				if (i < 5) {
					checkedDays[i] = true;
					// Only checked frames get a background here; unchecked ones keep the layout's
					// default.
					checkFrames[i]
							.setBackgroundResource(R.drawable.common_select_check);
				} else {
					checkedDays[i] = false;
				}
			}
		} else {
			// 选中星期一
			if (weekMarkText.contains("一")) {
				checkFrames[0]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[0] = true;
			}
			// 选中星期二
			if (weekMarkText.contains("二")) {
				checkFrames[1]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[1] = true;
			}
			// 选中星期三
			if (weekMarkText.contains("三")) {
				checkFrames[2]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[2] = true;
			}
			// 选中星期四
			if (weekMarkText.contains("四")) {
				checkFrames[3]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[3] = true;
			}
			// 选中星期五
			if (weekMarkText.contains("五")) {
				checkFrames[4]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[4] = true;
			}
			// 选中星期六
			if (weekMarkText.contains("六")) {
				checkFrames[5]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[5] = true;
			}
			// 选中星期日
			if (weekMarkText.contains("日")) {
				checkFrames[6]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[6] = true;
			}
		}
	}

	/* 初始化视图控件 */
	private void initViews() {
		mondayLayout = (RelativeLayout) findViewById(R.id.monday_layout);
		tuesdayLayout = (RelativeLayout) findViewById(R.id.tuesday_layout);
		wednesdayLayout = (RelativeLayout) findViewById(R.id.wednesday_layout);
		thursdayLayout = (RelativeLayout) findViewById(R.id.thursday_layout);
		fridayLayout = (RelativeLayout) findViewById(R.id.friday_layout);
		saturdayLayout = (RelativeLayout) findViewById(R.id.saturday_layout);
		sundayLayout = (RelativeLayout) findViewById(R.id.sunday_layout);
		checkFrames[0] = (ImageView) findViewById(R.id.checkFrame1);
		checkFrames[1] = (ImageView) findViewById(R.id.checkFrame2);
		checkFrames[2] = (ImageView) findViewById(R.id.checkFrame3);
		checkFrames[3] = (ImageView) findViewById(R.id.checkFrame4);
		checkFrames[4] = (ImageView) findViewById(R.id.checkFrame5);
		checkFrames[5] = (ImageView) findViewById(R.id.checkFrame6);
		checkFrames[6] = (ImageView) findViewById(R.id.checkFrame7);
	}

	/* 初始化数据 */
	private void loadReminder() {
		// "每天" and "工作日" are set directly. Every other label, including "永不" after its reset loop,
		// falls through to applyWeekMarks.
		reminder = (SignRemindInfo) getIntent().getSerializableExtra(
				"signReminderInfo");
		/* 尝试接收传递过来的已保存的重复周期设置 */
		/* 根据之前设置的文字，显示对话框中应该的初始效果 */
		if ("永不".equals(reminder.getWeekMarks())) {
			// 清空之前的设置
			for (int i = 0; i < 7; i++) {
				checkedDays[i] = false;
			}
		}
		if ("每天".equals(reminder.getWeekMarks())) {
			for (int i = 0; i < 7; i++) {
				checkFrames[i]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[i] = true;
			}
		} else if ("工作日".equals(reminder.getWeekMarks())) {
			for (int i = 0; i < 5; i++) {
				checkFrames[i]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[i] = true;
			}
		} else {
			applyWeekMarks(reminder.getWeekMarks());
		}
	}

	/* 布局绑定点击事件监听 */
	private void bindClickListeners() {
		// All seven rows share the activity's onClick, which tells them apart by view identity.
		mondayLayout.setOnClickListener(this);
		tuesdayLayout.setOnClickListener(this);
		wednesdayLayout.setOnClickListener(this);
		thursdayLayout.setOnClickListener(this);
		fridayLayout.setOnClickListener(this);
		saturdayLayout.setOnClickListener(this);
		sundayLayout.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// 设置主题颜色
		mTitleBar
				.setTitleBgColorAndStyle(R.color.guide_fc5, false, true);
		mTitleBar.setSystemStatusBg(this);
		mTitleBar.setTopTitle("重复周期");
		mTitleBar.setRightBtnText("确定");
		mTitleBar.setLeftBtnText("取消");
		// Cancel finishes without setResult, so the list page's onActivityResult ignores the
		// return.
		mTitleBar.setTopLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				MobileSignRepeatActivity.this.overridePendingTransition(
						R.anim.guide_backward_in,
						R.anim.guide_forword_out);
			}
		});
		mTitleBar.setTopRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择重复周期以后更新数据库中的提醒信息。
				/* 更新显示文字 */
				reminder.setWeekMarks(formatWeekMarks(checkFrames));
				/* 更新代号 */
				reminder.setWeekDays(selectedDayCodes);
				// 返回之前的页面并传回修改后的提醒
				Intent intent = new Intent();
				intent.putExtra("signReminderresultInfo", reminder);
				// The list page only accepts this result when both the request code and the result
				// code are 1122.
				setResult(1122, intent);
				finish();
				MobileSignRepeatActivity.this.overridePendingTransition(
						R.anim.guide_backward_in,
						R.anim.guide_forword_out);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each branch flips one day's flag and swaps its frame between check and uncheck
		// drawables, keeping checkedDays and checkFrames in step.
		if (v.equals(mondayLayout)) {
			// 星期一
			if (checkedDays[0]) {
				// 设为未选择状态
				checkFrames[0]
						.setBackgroundResource(R.drawable.common_select_uncheck);
				checkedDays[0] = false;
			} else {
				// 设为选择状态
				checkFrames[0]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[0] = true;
			}
		} else if (v.equals(tuesdayLayout)) {
			// 星期二
			if (checkedDays[1]) {
				// 设为未选择状态
				checkFrames[1]
						.setBackgroundResource(R.drawable.common_select_uncheck);
				checkedDays[1] = false;
			} else {
				// 设为选择状态
				checkFrames[1]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[1] = true;
			}
		} else if (v.equals(wednesdayLayout)) {
			// 星期三
			if (checkedDays[2]) {
				// 设为未选择状态
				checkFrames[2]
						.setBackgroundResource(R.drawable.common_select_uncheck);
				checkedDays[2] = false;
			} else {
				// 设为选择状态
				checkFrames[2]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[2] = true;
			}
		} else if (v.equals(thursdayLayout)) {
			// 星期四
			if (checkedDays[3]) {
				// 设为未选择状态
				checkFrames[3]
						.setBackgroundResource(R.drawable.common_select_uncheck);
				checkedDays[3] = false;
			} else {
				// 设为选择状态
				checkFrames[3]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[3] = true;
			}
		} else if (v.equals(fridayLayout)) {
			// 星期五
			if (checkedDays[4]) {
				// 设为未选择状态
				checkFrames[4]
						.setBackgroundResource(R.drawable.common_select_uncheck);
				checkedDays[4] = false;
			} else {
				// 设为选择状态
				checkFrames[4]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[4] = true;
			}
		} else if (v.equals(saturdayLayout)) {
			// 星期六
			if (checkedDays[5]) {
				// 设为未选择状态
				checkFrames[5]
						.setBackgroundResource(R.drawable.common_select_uncheck);
				checkedDays[5] = false;
			} else {
				// 设为选择状态
				checkFrames[5]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[5] = true;
			}
		} else if (v.equals(sundayLayout)) {
			// 星期日
			if (checkedDays[6]) {
				// 设为未选择状态
				checkFrames[6]
						.setBackgroundResource(R.drawable.common_select_uncheck);
				checkedDays[6] = false;
			} else {
				// 设为选择状态
				checkFrames[6]
						.setBackgroundResource(R.drawable.common_select_check);
				checkedDays[6] = true;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_checkin_repeat);
		initActionBar(this);
		// initViews must run before loadReminder, which sets backgrounds on checkFrames.
		initViews();
		loadReminder();
		/* 绑定点击事件监听 */
		bindClickListeners();
	}
}
