/*
 * Lists sign-in reminders stored through CheckInDao and lets the user add, retime, switch on or
 * off and delete them. It also sends a reminder to MobileSignRepeatActivity to choose its repeat
 * days, and keeps one repeating alarm in step with the list. onCreate wires the views, listeners
 * and the adapter over the shared reminders list, then initData loads the rows (seeding two
 * defaults when a per-network flag asks for them) and draws them. Each change is written through
 * the DAO and mirrored in the in-memory list, then refreshList re-sorts, redraws and, when asked,
 * starts or cancels the alarm. Edit mode is a flag on the adapter: long presses turn it on, and
 * the back key, the time picker or an empty list turn it off.
 */
package com.melvenix.android.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.domain.SignRemindInfo;
import com.melvenix.android.config.NetworkConfig;
import com.melvenix.android.dao.CheckInDao;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.service.SignRemind_Receiver;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @description:手机签到提醒功能
 */
public class MobileSignReminderActivity extends SwipeBackActivity {

	private ListView reminderListView;// 提醒列表
	private LinearLayout noRemindLayout;// 没有提醒时的布局
	private TextView addRemindView;// 添加提醒的按钮
	/**
	 * The adapter is built on this same list instance, so in-place sorts, adds and removals show
	 * up after notifyDataSetChanged; reassigning the field would detach the adapter.
	 */
	private List<SignRemindInfo> reminders = new ArrayList<SignRemindInfo>();
	/**
	 * Null until initAdapter runs; initData ends in refreshList, which calls the adapter, so
	 * initAdapter must run before initData.
	 */
	SignReminderAdapter adapter;
	CheckInDao signRemindDao;// 签到提醒的数据库访问对象
	private AlarmManager alarmManager;
	/**
	 * A single broadcast PendingIntent (request code 0) for SignRemind_Receiver; startAlarm and
	 * cancelAlarm both use this instance, so cancel removes whatever setRepeating scheduled.
	 */
	private PendingIntent alarmIntent;

	class SignReminderAdapter extends BaseAdapter {
		private List<SignRemindInfo> list;
		/**
		 * Read directly by the activity (showTimePicker, dispatchKeyEvent) to decide whether to
		 * leave edit mode.
		 */
		boolean inEditMode;// 是否编辑提醒信息
		private LayoutInflater mInflater = LayoutInflater
				.from(MobileSignReminderActivity.this);

		public SignReminderAdapter(List<SignRemindInfo> list) {
			this.list = list;
		}

		public void setEditMode(boolean editMode) {
			this.inEditMode = editMode;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// A new row is inflated on every call instead of reusing convertView, so each row gets
			// a fresh holder and listeners bound only to the item now at this position.
			convertView = mInflater.inflate(R.layout.signreminder_list_item,
					null);
			final ViewHolder holder = new ViewHolder(convertView);
			/* 打开列表项编辑模式后，隐藏提醒的开关按钮和设置按钮，显示删除按钮 */
			if (inEditMode) {
				holder.remindSwitch.setVisibility(View.GONE);
				holder.arrowIcon.setVisibility(View.GONE);
				holder.deleteIcon.setVisibility(View.VISIBLE);
				holder.topLayout.setEnabled(false);
				holder.bottomLayout.setEnabled(false);
			} else {
				holder.deleteIcon.setVisibility(View.GONE);
				holder.remindSwitch.setVisibility(View.VISIBLE);
				holder.arrowIcon.setVisibility(View.VISIBLE);
				holder.topLayout.setEnabled(true);
				holder.bottomLayout.setEnabled(true);
			}
			// Captured by the listeners below, which change this list element in place before
			// saving it.
			final SignRemindInfo remindInfo = list.get(position);
			holder.timeText.setText(remindInfo.getRemindTime());
			holder.weekText.setText(remindInfo.getWeekMarks());
			/* 显示提醒是否开启 */
			if (remindInfo.isRemind())
				holder.remindSwitch.setChecked(true);
			else {
				holder.remindSwitch.setChecked(false);
			}
			/* 开关按钮监听器 */
			holder.remindSwitch
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						// Registered after the initial setChecked on a freshly inflated row, so
						// only user toggles reach it; refreshList(true) then re-checks whether any
						// reminder should keep the alarm running.
						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean checked) {
							remindInfo.setRemind(checked);
							// 修改签到提醒设置
							saveReminder(remindInfo);
							// 设置提醒开启状态
							refreshList(true);
						}
					});
			// A tap on the time half opens the picker in update mode (isNew false) for this item.
			holder.topLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 拉起时间选择器
					showTimePicker(remindInfo, false);
				}
			});
			holder.bottomLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 打开重复周期选择
					openRepeatSettings(remindInfo);
				}
			});
			/* 上面的布局上设置长按监听,打开列表项编辑按钮 */
			holder.topLayout
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							// Returning true consumes the long press so the short-click listener
							// does not also fire; refreshList(false) only redraws rows with delete
							// icons and leaves the alarm alone.
							setEditMode(true);
							refreshList(false);
							return true;
						}
					});
			/* 添加删除按钮的点击事件监听 */
			holder.deleteIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					/* 删除签到提醒 */
					// 弹出删除确认对话框
					confirmDelete(remindInfo);
				}
			});
			/* 下面的布局上设置长按监听 */
			holder.bottomLayout
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							setEditMode(true);
							refreshList(false);
							return true;
						}
					});
			/* 长按分隔线，打开列表项编辑按钮 */
			holder.dividerLine
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							setEditMode(true);
							refreshList(false);
							return true;
						}
					});
			return convertView;
		}

		/**
		 * Built per row and not stored on the view, so it only groups the findViewById lookups for
		 * one getView call.
		 */
		public class ViewHolder {
			TextView timeText;// 时间
			TextView weekText;// 重复周期
			SwitchCompat remindSwitch;
			ImageView deleteIcon;// 删除按钮
			RelativeLayout topLayout;
			RelativeLayout bottomLayout;
			ImageView arrowIcon;
			ImageView dividerLine;

			public ViewHolder(View convertView) {
				timeText = (TextView) convertView
						.findViewById(R.id.tv_remindtime);
				weekText = (TextView) convertView
						.findViewById(R.id.tv_weekmark);
				remindSwitch = (SwitchCompat) convertView
						.findViewById(R.id.switch_signremid);
				deleteIcon = (ImageView) convertView
						.findViewById(R.id.im_signremind_delete);
				topLayout = (RelativeLayout) convertView
						.findViewById(R.id.signreminer_top);
				bottomLayout = (RelativeLayout) convertView
						.findViewById(R.id.signreminer_bottom);
				arrowIcon = (ImageView) convertView
						.findViewById(R.id.im_signremind_arrow);
				dividerLine = (ImageView) convertView
						.findViewById(R.id.line_reminder);
			}
		}
	}

	/**
	 * 根据小时和分钟拼接成时分格式的字符串
	 */
	final String formatTime(int hour, int minute) {
		// 拼接时分格式的字符串
		String hourStr;// 小时
		// Zero-pads both parts to two digits, e.g. (8, 5) gives "08:05" and (17, 30) gives
		// "17:30"; showTimePicker, sortReminders and the duplicate check in onTimeSet all rely on
		// this "HH:mm" form.
		if (hour < 10)
			hourStr = "0" + hour;
		else
			hourStr = String.valueOf(hour);
		String minuteStr;// 分钟
		if (minute < 10)
			minuteStr = "0" + minute;
		else
			minuteStr = String.valueOf(minute);
		return hourStr + ":" + minuteStr;
	}

	/**
	 * 弹出时间选择器，选择以后保存修改
	 * 
	 * @param remindInfo
	 *            要更新的提醒信息
	 * @param isNew
	 *            新加的提醒vs修改
	 */
	final void showTimePicker(final SignRemindInfo remindInfo,
			final boolean isNew) {
		/* 如果列表项现在处于编辑模式，则恢复到非编辑模式 */
		if (adapter.inEditMode) {
			// Leaves edit mode first so the rows go back to switches and arrows while the picker
			// is open.
			adapter.setEditMode(false);
			refreshList(false);
		}
		// For a new reminder the picker starts at the current time of day.
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);// 小时
		int minute = calendar.get(Calendar.MINUTE);// 分钟

		/* 如果是修改签到提醒，则提取原有提醒的时分 */
		if (remindInfo != null) {
			String time = remindInfo.getRemindTime();
			// Splits the stored "HH:mm" at the colon and drops one leading zero from each half,
			// e.g. "08:05" gives hour 8 and minute 5.
			int index = time.indexOf(":");
			String hourStr = time.substring(0, index);
			String minuteStr = time.substring(index + 1);
			if (hourStr.startsWith("0")) {
				hourStr = hourStr.substring(1);
			}
			if (minuteStr.startsWith("0")) {
				minuteStr = minuteStr.substring(1);
			}
			hour = Integer.parseInt(hourStr);
			minute = Integer.parseInt(minuteStr);
		}
		// The listener carries isNew and the target reminder so the callback knows whether to
		// insert or update.
		TimeSetListener setListener = new TimeSetListener(isNew, remindInfo);
		final TimePickerDialog timePickerDialog = new TimePickerDialog(this,
				setListener, hour, minute, true) {

			@Override
			protected void onStop() {

			}
		};
		final Window dialogWindow = timePickerDialog.getWindow();
		dialogWindow.setFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		timePickerDialog.show();
	}

	/**
	 * 时间选择器设置的监听器实现类（记录了时间选择器的上下文包含的信息 ）
	 */
	class TimeSetListener implements OnTimeSetListener {
		/**
		 * Set once by the constructor; remindInfo is null when isNew is true.
		 */
		boolean isNew;// 是否新加的提醒
		SignRemindInfo remindInfo;// 选择器打开时的目标提醒对象

		/**
		 * 构造器
		 * 
		 * @param remindInfo
		 *            时间选择器弹出时的目标提醒对象
		 * @param isNew
		 *            是否新加的提醒
		 */
		public TimeSetListener(boolean isNew, SignRemindInfo remindInfo) {
			this.isNew = isNew;
			this.remindInfo = remindInfo;
		}

		@Override
		public void onTimeSet(TimePicker timePicker, int hour, int minute) {
			/* 拼接时分格式的字符串 */
			String timeStr = formatTime(hour, minute);
			// New reminders are rejected when their string equals an existing time, which works
			// because formatTime always yields the same text for the same hour and minute.
			if (isNew) {
				/* 判断是否已经有相同时间的提醒 */
				boolean hasSameTime = false;
				for (int i = 0; i < reminders.size(); i++) {
					if (timeStr.equals(reminders.get(i).getRemindTime())) {
						hasSameTime = true;
						break;
					}
				}
				if (!hasSameTime) {
					/* 如果没有相同时间的提醒才进行添加操作 */
					SignRemindInfo reminder = new SignRemindInfo();
					reminder.setId(AppUtils.generateId());
					reminder.setRemind(true);
					reminder.setRemindTime(timeStr);
					// A new reminder starts enabled but with "永不" and empty week days, so
					// hasActiveReminder ignores it until repeat days are chosen.
					reminder.setWeekMarks("永不");
					reminder.setWeekDays("");
					reminders.add(reminder);
					signRemindDao.saveOrUpdate(reminder);
				} else {
					/* 如果已经有相同时间的提醒，弹出一个提示框 */
					Toast.makeText(MobileSignReminderActivity.this,
							R.string.hint_same_time, Toast.LENGTH_SHORT).show();
				}
			} else {
				/* 修改签到提醒 */
				remindInfo.setRemindTime(timeStr);
				// The update path does no duplicate-time check, so two reminders can end up with
				// the same time here.
				saveReminder(remindInfo);
			}
			// Runs on every branch, including the duplicate toast, so the list and alarm are
			// re-evaluated after each picker result.
			refreshList(true);
		}

	}

	/**
	 * 根据时间排序提醒列表,升序
	 */
	private void sortReminders(List<SignRemindInfo> reminderList) {
		// Parses both "HH:mm" strings and compares hour first, then minute, e.g. "08:30" before
		// "17:30" because 8 < 17; equal times return 0 and, since Collections.sort is stable, keep
		// their current order.
		Collections.sort(reminderList, new Comparator<SignRemindInfo>() {
			@Override
			public int compare(SignRemindInfo reminder1,
					SignRemindInfo reminder2) {
				int result = 0;
				String time1 = reminder1.getRemindTime();
				String time2 = reminder2.getRemindTime();
				int index1 = time1.indexOf(":");
				int index2 = time2.indexOf(":");
				String hour1 = time1.substring(0, index1);
				String hour2 = time2.substring(0, index2);
				String minute1 = time1.substring(index1 + 1);
				String minute2 = time2.substring(index2 + 1);
				if (hour1.startsWith("0"))
					hour1 = hour1.substring(1);
				if (hour2.startsWith("0"))
					hour2 = hour2.substring(1);
				if (minute1.startsWith("0"))
					minute1 = minute1.substring(1);
				if (minute2.startsWith("0"))
					minute2 = minute2.substring(1);
				int h1 = Integer.parseInt(hour1);
				int h2 = Integer.parseInt(hour2);
				int m1 = Integer.parseInt(minute1);
				int m2 = Integer.parseInt(minute2);
				if (h1 > h2) {
					result = 1;
				} else if (h1 < h2) {
					result = -1;
				} else {
					if (m1 > m2)
						result = 1;
					else if (m1 < m2)
						result = -1;
				}
				return result;
			}
		});
	}

	/**
	 * 删除签到提醒
	 */
	final void deleteReminder(SignRemindInfo remind) {
		// Removed from the database first, then from the list; refreshList(true) cancels the alarm
		// if no active reminder remains.
		signRemindDao.delete(remind);
		reminders.remove(remind);
		refreshList(true);
	}

	/**
	 * 刷新提醒列表的显示效果
	 * 
	 * @param setAlarm
	 *            是否同时刷新定时器
	 */
	final void refreshList(boolean setAlarm) {
		// Sorts in place on each refresh, so list positions (and getItemId) change whenever a time
		// changes.
		if (reminders != null && !reminders.isEmpty()) {
			reminderListView.setVisibility(View.VISIBLE);
			noRemindLayout.setVisibility(View.GONE);
			sortReminders(reminders);
			adapter.notifyDataSetChanged();
			// Callers pass false for display-only changes such as edit-mode toggles and the first
			// load, so those never touch the alarm.
			if (setAlarm) {
				if (hasActiveReminder()) {
					startAlarm();
				} else {
					cancelAlarm();
				}
			}
		} else {
			// Clearing edit mode on an empty list keeps later additions from appearing with delete
			// icons.
			adapter.setEditMode(false);
			reminderListView.setVisibility(View.GONE);
			noRemindLayout.setVisibility(View.VISIBLE);
			if (setAlarm)
				cancelAlarm();
		}
	}

	/**
	 * 保存签到提醒的修改
	 * 
	 * @param remind
	 *            要修改的提醒。
	 */
	final void saveReminder(SignRemindInfo remind) {
		signRemindDao.saveOrUpdate(remind);
	}

	/**
	 * 打开重复周期设置页面
	 * 
	 * @description 将要修改的提醒对象作为参数传递进行，以便于在重复周期设置页面读取和设置提醒的重复周期信息。
	 */
	final void openRepeatSettings(SignRemindInfo reminderInfo) {
		// The reminder travels as the "signReminderInfo" extra; the edited reminder comes back in
		// onActivityResult under request code 1122 and is matched to the list by id.
		Intent intent = new Intent();
		intent.setClass(MobileSignReminderActivity.this,
				MobileSignRepeatActivity.class);
		intent.putExtra("signReminderInfo", reminderInfo);
		startActivityForResult(intent, 1122, R.anim.bottom_to_top_in,
				R.anim.bottom_to_top_out);
	}

	/**
	 * 确认是否删除选定的提醒
	 * 
	 * @param remind
	 *            要删除的提醒
	 */
	final void confirmDelete(final SignRemindInfo remind) {
		// The cancel handler is empty; only the confirm button calls deleteReminder.
		DialogUtils.showDialog(MobileSignReminderActivity.this, "提示", "确认删除此条签到提醒?", "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/* 不做任何操作，对话框会自动消失 */
					}
				}, "确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/* 删除签到提醒 */
						deleteReminder(remind);
					}
				});
	}

	/* 初始化视图控件 */
	private void initViews() {
		reminderListView = (ListView) findViewById(R.id.list_signremind);
		addRemindView = (TextView) findViewById(R.id.tv_addRemindInfo);
		noRemindLayout = (LinearLayout) findViewById(R.id.layout_noSignRemindInfo);
	}

	/* 初始化数据 */
	private void initData() {
		// 初始化定时任务相关对象
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Defaults are written before queryAll so they load with the stored rows; the closing
		// refreshList(false) only draws the list and leaves the alarm as it was.
		alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this,
				SignRemind_Receiver.class), PendingIntent.FLAG_IMMUTABLE);
		// 初始化数据库访问对象
		signRemindDao = new CheckInDao("");
		// 按需增加默认的签到提醒
		addDefaultReminders();
		// 从数据库中读取所有的签到提醒
		reminders.addAll(signRemindDao.queryAll());
		/* 刷新显示效果 */
		refreshList(false);
	}

	/* 绑定事件监听器 */
	private void bindListeners() {
		/* 添加提醒按钮点击事件监听 */
		addRemindView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				/* 弹出时间选择器 */
				showTimePicker(null, true);
			}
		});
	}

	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {
		// Wraps the reminders field itself rather than a copy.
		adapter = new SignReminderAdapter(reminders);
		/* 设置adapter */
		reminderListView.setAdapter(adapter);
	}

	/**
	 * 按需增加默认的签到提醒
	 */
	private void addDefaultReminders() {
		// 判断当前用户是否需要增加默认的签到提醒，
		if (EnvConfig.needDefaultSignReminders(NetworkConfig.getNetwork())) {
			// 清除标记位
			EnvConfig.setNeedDefaultSignReminders(false, NetworkConfig.getNetwork());
			// 建立工作日8:30的提醒
			SignRemindInfo reminder = new SignRemindInfo();
			// The flag is cleared before inserting, so this runs once per network value. One
			// object is saved twice, first as 08:30 and then with a new id as 17:30. Both are
			// disabled, labelled "工作日" and coded "23456", which is Monday to Friday in
			// MobileSignRepeatActivity.dayName's numbering.
			reminder.setRemind(false);// 默认提醒关闭
			reminder.setRemindTime("08:30");
			reminder.setId(AppUtils.generateId());
			reminder.setWeekMarks("工作日");
			reminder.setWeekDays("23456");
			signRemindDao.saveOrUpdate(reminder);
			// 建立工作日17:30的提醒
			reminder.setId(AppUtils.generateId());
			reminder.setRemindTime("17:30");
			signRemindDao.saveOrUpdate(reminder);
		}
	}

	/**
	 * 判断是否有启用状态并且有指定重复周期的提醒了。
	 * 
	 * @description 此方法主要用于刷新签到提醒的定时器，如果有启用状态并且有指定重复周期的提醒，则开启定时器，如果没有，则关闭定时器。
	 */
	private boolean hasActiveReminder() {
		// True as soon as one reminder is enabled and has repeat days, e.g. an enabled 08:30 with
		// "永不" does not count, but the same reminder with "工作日" does.
		boolean exist = false;
		for (int i = 0; i < reminders.size(); i++) {
			SignRemindInfo reminder = reminders.get(i);
			if (reminder.isRemind() && !"永不".equals(reminder.getWeekMarks())) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	/**
	 * 启动定时器,在已启动的情况下会修改已启动的定时器。
	 */
	private void startAlarm() {
		// The first trigger lands on the next whole minute: at 10:15:42 it adds 18 s to reach
		// 10:16:00, and at second 0 it adds a full 60 s. The alarm then repeats every 60 s on the
		// wall clock (RTC), which does not wake a sleeping device.
		Calendar calendar = Calendar.getInstance();
		int second = calendar.get(Calendar.SECOND);
		/* 从下一分钟开始 */
		calendar.add(Calendar.SECOND, 60 - second);
		/* 先取消已启动的定时器 */
		cancelAlarm();
		/* 周期添加定时服务 */
		alarmManager.setRepeating(AlarmManager.RTC,
				calendar.getTimeInMillis(), 60 * 1000, alarmIntent);
	}

	/**
	 * 关闭定时器
	 */
	private void cancelAlarm() {
		// Safe to call when nothing is scheduled; startAlarm also calls it before rescheduling.
		alarmManager.cancel(alarmIntent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Only the first, non-repeated back press while editing is consumed, to leave edit
			// mode; otherwise the normal back handling runs.
			if (adapter.inEditMode) {
				/* 如果在编辑模式下退出编辑模式 */
				adapter.setEditMode(false);
				refreshList(false);
				result = true;
			} else {
				result = super.dispatchKeyEvent(event);
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setSystemStatusBg(this);
		// 设置主题颜色
		mTitleBar
				.setTitleBgColorAndStyle(R.color.guide_fc5, false, true);
		// 设置标题名称
		mTitleBar.setTopTitle("签到提醒");
		// The title-bar add button and addRemindView both open the picker in insert mode.
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_white_btn_create);
		// 设置标题栏右上角点击处理事件:新增签到提醒
		mTitleBar.setTopRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 弹出时间选择器 */
				showTimePicker(null, true);
			}
		});
		mTitleBar.setTopLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request and result code 1122 with data, the pair MobileSignRepeatActivity
		// sets on confirm; a cancelled repeat page returns no data and is ignored.
		if (data != null
				&& requestCode == 1122 && resultCode == 1122) {
			// 接收MobileSignRepeatActivity传递的被修改的提醒对象信息
			SignRemindInfo remindInfo = (SignRemindInfo) data
					.getSerializableExtra("signReminderresultInfo");
			boolean isNew = false;
			/* 将修改后的签到提醒信息保存到数据库 */
			isNew = signRemindDao.saveOrUpdate(remindInfo);
			if (isNew) {
				/* 如果是第一次保存，则将提醒对象放在reminders的末尾 */
				reminders.add(remindInfo);
			} else {
				/* 如果不是第一次保存，则将提醒对象放在reminders的原位置 */
				for (int i = 0; i < reminders.size(); i++) {
					if (remindInfo.getId().equals(reminders.get(i).getId())) {
						reminders.remove(i);
						reminders.add(i, remindInfo);
					}
				}
			}
			// Refreshes with the alarm because changed repeat days can switch hasActiveReminder
			// between true and false.
			refreshList(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mobile_sing_reminder);

		initActionBar(this);

		// The order matters: views must exist before listeners and the adapter are attached, and
		// the adapter must exist before initData calls refreshList.
		initViews();

		bindListeners();

		initAdapter();

		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Does not call super, so no instance state is saved.
	}

}
