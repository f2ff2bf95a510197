/*
 * Settings screen for mobile check-in. onCreate inflates the layout, finds the rows, sets their
 * visibility and labels from stored flags and the current user, and then sends every row click to
 * onClick. The WiFi auto-sign row sends an enable request. On success it sets the label and stored
 * flag to on and opens WifiAutoSignSettingActivity with request code 56; the boolean that screen
 * returns either keeps the label on or triggers disableWifiSign. refreshWifiStatus is a separate
 * chain: a location request whose success flag chooses between showNoWifiDialog and
 * showNoCheckPointDialog.
 */
package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppSettings;
import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.network.AbsException;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.network.ReqCallBack;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.service.request.SessionProvider;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.CameraUtils;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.ui.utils.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;
import com.melvenix.android.util.ToastUtils;

/**
 * 我的-》设置-》签到设置页面
 */
public class MobileCheckInSetupActivity  extends SwipeBackActivity  implements View.OnClickListener {
	private RelativeLayout function_layout;
	private RelativeLayout deviceid_layout;
	private RelativeLayout shortcut_layout;
	private RelativeLayout wifiauto_layout;
	private RelativeLayout singremind_layout;
	/**
	 * WiFi auto-sign status label. updateViewStates, onActivityResult and both request callbacks
	 * write it, so it shows whichever of them wrote last.
	 */
	TextView tv_wifi_status;
	private LinearLayout layout_wifi_linear;
	private LinearLayout setcheckpoint_layout;
	/**
	 * Built lazily on the first showNoWifiDialog call and reused after that, so repeated calls
	 * never create a second dialog.
	 */
	private AlertDialog mWiFiDialog;
	
	/**
	 * New-feature badges. Each is hidden when its EnvConfig flag is false, and on the first tap of
	 * its row the badge and the flag are cleared together.
	 */
	private ImageView im_wifiauto_new,im_managment_new;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		
		switch (requestCode) {
		case 56:
			// A missing extra counts as false, which sends a disable request to the server rather
			// than only changing the label.
			boolean isEnable = data.getBooleanExtra("wifisignenablekey", false);
			if (isEnable) {
				tv_wifi_status.setText("开启");
			}else {
				tv_wifi_status.setText("关闭");
				// The label switches to off at once, but NetworkInfoHelper's stored flag is
				// cleared only in the success callback of the disable request.
				disableWifiSign();
			}
			
			break;
		}
	} 

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
		default:
			break;
		}

		return false;
	}


	@Override
	public void onClick(View v) {
		Intent intent = null;
		if (v.getId() == R.id.function_layout) {
			// 功能设置项点击无操作
		}else {
			if (v.getId() == R.id.deviceid_layout) {
				showDeviceIdWarning(AppUtils.getDeviceIdInfo());
			}else if (v.getId() == R.id.shortcut_layout) {
				intent = new Intent();
				// The target is given as a class-name string, so a renamed class is not caught at
				// compile time. The 'fromShortCut' extra goes with every launch through the
				// shortcut.
				intent.setClassName(this.getPackageName(), "com.melvenix.android.ui.activity.MobileCheckInActivity");
				intent.putExtra("mobileCheckInFrom", "fromShortCut");
				KeyboardUtils.createShortcut(MobileCheckInSetupActivity.this, "签到", intent, R.drawable.app_img_qiandao_normal);
				
				// The flag is set straight after createShortcut, since no result of that call is
				// checked here.
				EnvConfig.setShortcutCreated(true);
				
				ToastUtils.showToast(MobileCheckInSetupActivity.this, "已创建快捷方式");
				AnalyticsTracker.trackEvent(MobileCheckInSetupActivity.this, "sendsignshortcut");
			}else if (v.getId() == R.id.wifiauto_layout) {
				enableWifiSign(); 
			}else if (v.getId() == R.id.setcheckpoint_layout) {
				// Clearing both the badge and its stored flag on the first tap stops
				// updateViewStates from showing the badge on later visits.
				if (EnvConfig.isManagementNew()) {
					im_managment_new.setVisibility(View.GONE);
					EnvConfig.setManagementNew(false);
				}
				
				AnalyticsTracker.trackEvent(MobileCheckInSetupActivity.this, "signin_set");
				ActivityNavigator.startActivity(this, MobileCheckPointManagmentActivity.class);
			}else if (v.getId() == R.id.singremind_layout) {
				ActivityNavigator.startActivity(this, MobileSignReminderActivity.class);
			}
		}
	}
	
	/**
	 * The parameter holds the text from AppUtils.getDeviceIdInfo(), which is shown above a fixed
	 * note. Both buttons only dismiss the dialog.
	 */
	private void showDeviceIdWarning(String bangdingphone) {
		DialogUtils.showDialog(MobileCheckInSetupActivity.this, "温馨提示", bangdingphone + "\n本设备号经过加密，用来纠察和核实代签到",
				"取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "绑定账号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_checkin_setup);
		// initViews must run before updateViewStates and setClickListeners, because both use the
		// fields it fills.
		initActionBar(this);
		initViews();
		updateViewStates();
		setClickListeners();
	}
	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		mTitleBar.setTopTitle(R.string.mobile_checkin_setting);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBgColorAndStyle(R.color.guide_fc5, false, true);
		mTitleBar.setSystemStatusBg(this);
	}
	
	private void initViews() {
		function_layout = (RelativeLayout) findViewById(R.id.function_layout);
		deviceid_layout = (RelativeLayout) findViewById(R.id.deviceid_layout);
		shortcut_layout = (RelativeLayout) findViewById(R.id.shortcut_layout);
		setcheckpoint_layout = (LinearLayout) findViewById(R.id.setcheckpoint_layout);
		singremind_layout = (RelativeLayout) findViewById(R.id.singremind_layout);
		wifiauto_layout = (RelativeLayout) findViewById(R.id.wifiauto_layout);

		layout_wifi_linear = (LinearLayout) findViewById(R.id.layout_wifi_linear);
		tv_wifi_status = (TextView) findViewById(R.id.tv_wifi_status);
		
		im_wifiauto_new = (ImageView)findViewById(R.id.im_wifiauto_new);
		im_managment_new = (ImageView)findViewById(R.id.im_managment_new);
		
	}
	
	private void updateViewStates() {
		
		// The check-point management row is made visible for admins or when the 'CAN_SET_ATTPOINT'
		// setting is true. Otherwise it keeps the visibility set in the layout.
		if (CurrentUser.get().isAdmin() || AppSettings.getInstance().getBoolean("CAN_SET_ATTPOINT")) {
			setcheckpoint_layout.setVisibility(View.VISIBLE);
		}

		// The WiFi block is shown only when CameraUtils.isWifiSignSupported() returns true, but
		// the label text is set either way from the stored flag.
		if (CameraUtils.isWifiSignSupported()) {
			layout_wifi_linear.setVisibility(View.VISIBLE);
		}
		if (NetworkInfoHelper.isWifiAutoSignEnabled()) {
			tv_wifi_status.setText("开启");
		}else {
			tv_wifi_status.setText("关闭");
		}
		
		if (!EnvConfig.isManagementNew()) {
			im_managment_new.setVisibility(View.GONE);
		}
		if (!EnvConfig.isWifiAutoNew()) {
			im_wifiauto_new.setVisibility(View.GONE);
		}
		
	}
	
	private void setClickListeners() {

		function_layout.setOnClickListener(this);
		deviceid_layout.setOnClickListener(this);
		shortcut_layout.setOnClickListener(this);
		wifiauto_layout.setOnClickListener(this);
		setcheckpoint_layout.setOnClickListener(this);
		singremind_layout.setOnClickListener(this);
	
	}
	
	/**
	 * 提示当前企业没有签到点：
	 * 管理员可以去设置签到点，否则提示用户通知管理员
	 */
	final void showNoCheckPointDialog() {
		// The left button always just dismisses. The right button depends on the role: admins get
		// a button into MobileCheckPointManagmentActivity, and everyone else gets one that only
		// dismisses.
		boolean isAdmin = CurrentUser.get().isAdmin();
		String rightBtnText = null;
		DialogInterface.OnClickListener rightBtnOnClick = null;
		/**
		 *  当前用户是管理员的情况，去签到点设定界面
		 */
		if (isAdmin) {
			rightBtnText = "去设置";
			rightBtnOnClick = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
					ActivityNavigator
						.startActivity(MobileCheckInSetupActivity.this, MobileCheckPointManagmentActivity.class);
				}
			};
		}else {
			rightBtnText = "通知管理员";
			rightBtnOnClick = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			};
		}
		
		
		DialogUtils.showDialog(MobileCheckInSetupActivity.this, 
				"没有签到点",
				"当前企业未设置签到点,需要管理员设置签到点并关联WIFI热点后才能使用哦！",
				"知道了", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}, 
				rightBtnText, 
				rightBtnOnClick);
	}
	
	/**
	 * 请求签到点信息，根据结果提示用户
	 */
	final void refreshWifiStatus() {
		// The location request is sent with zero coordinates and empty strings. A true 'success'
		// leads to showNoWifiDialog and a false one to showNoCheckPointDialog. A body that is not
		// JSON or has no 'success' is only logged, and no dialog appears.
		LoadingDialogHelper.getInstance().show(MobileCheckInSetupActivity.this, 
			"请稍后", true, true);
		
		RequestParams params = SessionProvider.buildLocationRequest(0.0, 
				0.0, "",  "");
		NetworkManager.getInstance()
			.getDispatcher().execute(params, getApplicationContext(), new ReqCallBack<Object>() {
				@Override
				public void onSuccess(Object arg0) {
					LoadingDialogHelper.getInstance().dismiss();
					try {
						JSONObject obj = new JSONObject(arg0.toString());
						if (obj.getBoolean("success")) {
							showNoWifiDialog();
						}else {
							showNoCheckPointDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFailure(RequestParams request, AbsException exception) {
					LoadingDialogHelper.getInstance().dismiss();
					ToastUtils.showToast(MobileCheckInSetupActivity.this,
							AppUtils.getString(R.string.ext_60));
				}
			});
	}
	
	/**
	 * 提示签到点未关联WIFI，需要管理员去关联
	 */
	final void showNoWifiDialog() {
		if (mWiFiDialog == null) {
			mWiFiDialog = new AlertDialog.Builder(this)
				.setMessage("当前企业的签到点未关联WIFI，需要管理员在wifi网络下签到内勤才能关联，然后才可以使用！")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
			mWiFiDialog.setCanceledOnTouchOutside(false);
		}
		// The isShowing check stops show() from being called again while the dialog is already up.
		if (!mWiFiDialog.isShowing()) {
			mWiFiDialog.show();
		}
	
	}
	
	/**
	 * 开启WIFI自动签到
	 */
	private void enableWifiSign() {
		// The tap is tracked and the badge cleared before the request, so both happen even if the
		// request fails.
		AnalyticsTracker.trackEvent(MobileCheckInSetupActivity.this, "signin_wifiset");
		/**
		 * 首次进入后隐藏WIFI自动签到的新功能标记
		 */
		if (EnvConfig.isWifiAutoNew()) {
			im_wifiauto_new.setVisibility(View.GONE);
			EnvConfig.setWifiAutoNew(false);
		}
		
		
		LoadingDialogHelper.getInstance().show(MobileCheckInSetupActivity.this, 
				"请稍后"); 
		
		RequestParams params = SessionProvider.buildEnableWifiSignRequest();
		NetworkManager.getInstance()
			.getDispatcher().execute(params, getApplicationContext(), new ReqCallBack<Object>() {
				@Override
				public void onSuccess(Object arg0) {
					LoadingDialogHelper.getInstance().dismiss();

					// The label and stored flag become on only after the server accepts. The
					// settings screen then decides the final state through onActivityResult.
					MobileCheckInSetupActivity.this.tv_wifi_status.setText("开启");
					NetworkInfoHelper.setWifiAutoSignEnabled(true);
					// Its times and switch are set on the settings page, which hands the flag back (56).
					startActivityForResult(new Intent(MobileCheckInSetupActivity.this, WifiAutoSignSettingActivity.class), 56);

				}
				
				@Override
				public void onFailure(RequestParams request,AbsException exception) {
					// On failure only a toast appears, and the label and stored flag keep their
					// previous values.
					LoadingDialogHelper.getInstance().dismiss();
					ToastUtils.showToast(MobileCheckInSetupActivity.this,
							AppUtils.getString(R.string.ext_60));
				}
			});
	}
	
	/**
	 * 关闭WIFI自动签到
	 */
	final void disableWifiSign() {
		
		
		// Called from onActivityResult when the settings screen returns false. The label and
		// stored flag change to off only in the success callback.
		LoadingDialogHelper.getInstance().show(MobileCheckInSetupActivity.this, 
				"请稍后"); 
		RequestParams params = SessionProvider.buildDisableWifiSignRequest();
		NetworkManager.getInstance()
			.getDispatcher().execute(params, getApplicationContext(), new ReqCallBack<Object>() {
				@Override
				public void onSuccess(Object arg0) {
					LoadingDialogHelper.getInstance().dismiss();
					MobileCheckInSetupActivity.this.tv_wifi_status.setText("关闭");
					NetworkInfoHelper.setWifiAutoSignEnabled(false);
				}
				
				@Override
				public void onFailure(RequestParams request,AbsException exception) {
					LoadingDialogHelper.getInstance().dismiss();
					ToastUtils.showToast(MobileCheckInSetupActivity.this,
							AppUtils.getString(R.string.ext_60));
				}
			});
	}
}
