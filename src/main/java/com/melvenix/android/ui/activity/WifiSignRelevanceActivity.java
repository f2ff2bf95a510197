/*
 * Links the Wi-Fi network the phone is connected to (SSID and BSSID) to an attendance set whose id
 * and name arrive as intent extras. onCreate reads the extras and the connection, then shows the
 * set name and SSID. Tapping the link view sends the link request; on success a dialog either
 * closes the screen or sends a second request that notifies all employees and closes on success.
 * Each request shows a loading dialog that is dismissed in both callbacks, and failures show the
 * server's error in a toast while the screen stays open.
 */
package com.melvenix.android.ui.activity;

import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.service.request.SessionProvider;
import com.melvenix.android.network.AbsException;
import com.melvenix.android.network.ReqCallBack;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;

public class WifiSignRelevanceActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private TextView pointView;
	private TextView ssidView;
	private TextView relevanceWifiView;
	String pointName;
	String ssid;
	private String bssid;
	/**
	 * Sent with the link request and passed on to the notify-all request.
	 */
	private String attendSetId;

	/**
	 * 
	 * @Description 显示关联成功dialog
	 *@param setId
	 *@param setName
	 */
	final void showSuccessDialog(final String setId, final String setName) {
		// The message names the SSID read at startup, not a value returned by the server.
		DialogUtils.showDialog(this, "WIFI设置成功", "员工连接到" + ssid
				+ "就可以自动签到了，请赶紧通知你们的小伙伴们吧。", "不用了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// "不用了" closes the screen without notifying anyone.
						finish();
					}
				}, "通知所有员工", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 通知所有人
						saveRelevance(setId, setName);

					}
				});

	}

	/**
	 * 
	 * @Description 保存关联
	 *@param signid
	 *@param signname
	 */
	final void saveRelevance(final String signid, final String signname) {
		// 显示dialog
		LoadingDialogHelper.getInstance().show(WifiSignRelevanceActivity.this,
				"请稍后", true, true);
		// On failure the server's error is shown and the screen stays open.
		RequestParams netRequest = SessionProvider
				.buildNotifyAllRequest(signid, signname);
		NetworkManager.getInstance().getDispatcher().execute(netRequest,getApplicationContext(), new ReqCallBack<Object>() {

					@Override
					public void onSuccess(Object objectResult) {
						LoadingDialogHelper.getInstance().dismiss();
						finish();

					}

					@Override
					public void onFailure(RequestParams request, AbsException error) {
						// The toast shows the error text carried by the failure, and the user can
						// choose again.
						ToastUtils.showToast(WifiSignRelevanceActivity.this, error.error);
						LoadingDialogHelper.getInstance().dismiss();

					}
					
				});
	}

	private void initViews() {
		pointView = (TextView) findViewById(R.id.tv_wifireleavance_point);
		ssidView = (TextView) findViewById(R.id.tv_wifireleavance_ssid);
		relevanceWifiView = (TextView) findViewById(R.id.tv_releavance_wifi);
	}

	/**
	 * 
	 * @Description 获取传进来的数据
	 */
	private void loadArguments() {
		// Expects the launching intent to carry both the attend set id and name extras.
		Bundle extras = getIntent().getExtras();

		attendSetId = extras
				.getString("wifireleavance_attendsetidkey");
		pointName = extras.getString("wifireleavance_attendsetnamekey");
		// The Wi-Fi linked is the one the phone is connected to.
		WifiInfo wifi = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();
		// Android reports the SSID in double quotes; they are stripped, e.g. "\"Office\"" becomes
		// "Office".
		ssid = wifi.getSSID().replace("\"", "");
		bssid = wifi.getBSSID();
		// A null BSSID is treated as not connected: the name is cleared so the field is blank, and
		// the null BSSID is still what gets sent.
		if (bssid == null) {
			// 未连接WIFI时不显示占位名称
			ssid = "";
		}

	}

	/**
	 * 
	 * @Description 设置view的点击监听器
	 */
	private void bindClickListeners() {
		pointView.setOnClickListener(this);
		ssidView.setOnClickListener(this);
		relevanceWifiView.setOnClickListener(this);
	}

	/**
	 * 
	 * @Description 填充数据
	 */
	private void fillViews() {
		pointView.setText(pointName);
		ssidView.setText(ssid);
	}

	/**
	 * 
	 * @Description 上传数据
	 */
	private void submitRelevance() {
		LoadingDialogHelper.getInstance().show(WifiSignRelevanceActivity.this,
				"请稍后", true, true);
		// Built from the fields read in loadArguments, so the network recorded is the one
		// connected when the screen opened.
		RequestParams netRequest = SessionProvider
				.buildRelevanceRequest(ssid,
						bssid, attendSetId);
		// On success the confirm dialog opens; on failure the server's error is shown and the user
		// can tap again to retry.
		NetworkManager.getInstance().getDispatcher().execute(netRequest,getApplicationContext(), new ReqCallBack<Object>() {

					@Override
					public void onSuccess(Object objectResult) {
						// Dismissed before the confirm dialog opens so the two dialogs do not
						// overlap.
						LoadingDialogHelper.getInstance().dismiss();
						// 关联成功的弹出框
						showSuccessDialog(attendSetId, pointName);
					}

					@Override
					public void onFailure(RequestParams request, AbsException error) {
						ToastUtils.showToast(WifiSignRelevanceActivity.this, error.error);
						LoadingDialogHelper.getInstance().dismiss();

					}

				});
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleBgColorAndStyle(R.color.guide_fc5, false, true);
		mTitleBar.setSystemStatusBg(this);
		mTitleBar.setTopTitle("关联wifi");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the link view sends anything; the point and SSID views have the listener but fall
		// to default.
		case R.id.tv_releavance_wifi:
			submitRelevance();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wifisignreleavance);
		initActionBar(this);

		// Must run before fillViews, which shows the name and SSID read here.
		loadArguments();
		initViews();
		fillViews();
		bindClickListeners();

	}

}
