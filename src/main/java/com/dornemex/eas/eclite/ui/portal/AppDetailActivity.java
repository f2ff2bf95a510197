/*
 * Shows one portal app received as the serializable "portal" extra and lets the user add it.
 * onCreate creates the DAO, finds the views, binds the data and then attaches the add-button
 * listener. bindAppInfo fills name, version and description, treating the literal text "null" like
 * an empty value. It sets the add button by whether the DAO already holds the app's id.
 * addAppInBackground hands the app to AddAppTask on a background runner.
 */
package com.dornemex.eas.eclite.ui.portal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dao.PortalAppDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AsyncTaskRunner;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.ui.image.loader.ImageUrlChecker;

public class AppDetailActivity extends SwipeBackActivity{
	private ImageView logoView;
	private TextView titleText;
	private TextView versionText;
	private TextView descriptionText;
	private Button addButton;
	private TextView introText;
	
	/**
	 * Stamped onto the app before its logo is loaded.
	 */
	private ImageUrlChecker.ImageType imageType = ImageUrlChecker.ImageType.IMAGELOGO;

	/**
	 * Stays null when the extra is missing, and then nothing is bound or loaded.
	 */
	PortalApp appInfo;
	
	PortalAppDao appDao;

	/**
	 * Needs appInfo, the views and appDao set, which the call order in onCreate ensures.
	 */
	void bindAppInfo() {
		String title = appInfo.getAppName();
		String ver = appInfo.getAppClientVersion();
		String description = appInfo.getAppNote();
		// A name stored as the text "null" shows a blank title, the same as a missing one.
		if(StringUtils.isNotEmpty(title)&&!"null".equals(title)){
			titleText.setText(title);
		}else{
			titleText.setText("");
		}
		
		if(StringUtils.isNotEmpty(ver)&&!"null".equals(ver)){
			versionText.setText(ver);
		}else{
			versionText.setText("");
		}
		
		if(StringUtils.isNotEmpty(description)&&!"null".equals(description)){
			descriptionText.setText(description);
		}else{
			// Only a missing description replaces the intro text with the fallback message.
			descriptionText.setText("");
			introText.setText("暂无详情介绍");
		}
		
		// An app already stored locally cannot be added again
		final PortalApp localApp = appDao.getAppById(String
				.valueOf(appInfo.getAppId()));
		
		// A stored copy disables the button with the grey style; otherwise it is enabled with the
		// primary style.
		if (localApp != null) {
			addButton.setText("已添加");
			addButton.setEnabled(false);
			addButton.setTextColor(getResources().getColor(R.color.disable_fc3));
			addButton.setBackgroundResource(R.drawable.selector_btn_common_white);
		}else{
			addButton.setText("添加");
			addButton.setEnabled(true);
			addButton.setTextColor(getResources().getColor(R.color.primary_light_fc6));
			addButton.setBackgroundResource(R.drawable.selector_btn_common);
		}

	}
	
	final void addAppInBackground(final PortalApp app) {
		// The task receives this activity and the app; no parameters go to execute.
		AsyncTaskRunner.execute(new AddAppTask(this, app), new Void[0]);

	}
	
	private void initFindViews(){
		titleText = (TextView) findViewById(R.id.portal_app_title_txt);
		versionText = (TextView) findViewById(R.id.portal_ver_txt);
		descriptionText = (TextView) findViewById(R.id.portal_app_detail_con); 
		logoView = (ImageView) findViewById(R.id.detail_app_img);
		addButton = (Button) findViewById(R.id.add_app_btn);
		introText=(TextView) findViewById(R.id.tv_introduce);
	}
	
	private void initViewsEvent() {
		addButton.setOnClickListener(new AddAppClickListener(this));
								   
	}
	
	private void initData(){
		Intent intent = getIntent();
		appInfo = (PortalApp) intent.getExtras().getSerializable("portal");
		if (appInfo != null) {
			bindAppInfo();
			// Set after binding and before the image load that follows.
			appInfo.imageStatus = imageType;
			com.melvenix.android.image.ImageLoaderUtils.loadImage(this, appInfo
					.getAppLogo(), logoView,
					R.drawable.app_img_app_normal, false);
		}
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		getTitleBar().setTopTitle("详情");
		getTitleBar().setRightBtnStatus(4);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_app_details_layout);
		initActionBar(this);
		
		// Must come before initData, because bindAppInfo queries the DAO.
		appDao = new PortalAppDao("");
		
		initFindViews();
		initData();
		// The click listener is attached last, after the button's state has been set.
		initViewsEvent();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
