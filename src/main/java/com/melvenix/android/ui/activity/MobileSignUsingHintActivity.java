/*
 * Shows a hint page before mobile sign-in is used: a bold heading, a location-setup hint with a
 * coloured menu path, a confirm button and a title-bar button. The confirm button closes the page
 * with a backward animation, and the title-bar button opens MobileCheckInSetupActivity.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * 手机签到使用前的提示界面。
 */
public class MobileSignUsingHintActivity extends SwipeBackActivity {
	private ImageView showPicView;// 显示的图片
	private TextView setHintText;// 使用前设置的提示
	private TextView locationHintText;// 设置位置的提示
	private Button confirmButton;// 我知道了
	Context mContext;

	// 初始化控件
	private void findViews() {
		showPicView = (ImageView) findViewById(R.id.show_pic_iv);
		setHintText = (TextView) findViewById(R.id.set_hint_tv);
		locationHintText = (TextView) findViewById(R.id.set_location_hint);
		confirmButton = (Button) findViewById(R.id.confirm_to_use_btn);
	}

	/* 绑定事件监听 */
	private void bindListeners() {
		/* 我知道了，去体验按钮点击事件监听 */
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.guide_backward_in,
						R.anim.guide_forword_out);
			}
		});
	}

	/* 初始化提示文字 */
	private void initHintText() {
		// Fake bold only changes the paint of this TextView; the following Html.fromHtml call
		// turns the font tag into a coloured span.
		setHintText.getPaint().setFakeBoldText(true);
		/* 添加设置位置提示文字 */
		locationHintText
				.setText(Html
						.fromHtml("请管理员登录网页端（http://portal.example），在<font color=\"#ff6600\">应用>签到>签到设置</font>中设置移动考勤点和上下班时间。"));
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		getTitleBar().setTopTitle(R.string.mobile_checkin);
		getTitleBar().setRightBtnText(R.string.mobile_setting);
		getTitleBar().setTopRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext is read when the button is tapped, by which time onCreate has assigned
				// it.
				Intent intent = new Intent(mContext,
						MobileCheckInSetupActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_locations_hint);
		initActionBar(this);
		// Views are looked up before initHintText and bindListeners use them.
		mContext = this;
		/* 初始化 */
		findViews();
		initHintText();
		bindListeners();
	}
}
