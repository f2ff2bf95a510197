/*
 * Shows the list of portal apps for the current enterprise, with an empty-state layout when there
 * are none. onCreate creates the DAO and builds the adapter over the shared lists. When the
 * network is up, it runs the app-center task and sends the app-list request, and both handlers
 * hold this activity. refreshAddedApps rebuilds the list from JSON cached in SessionStore under
 * the enterprise id and toggles list versus empty layout. Tapping the search field opens
 * ApplicationAllSearchActivity for a result, and an OK result is passed back to this screen's
 * caller.
 */
package com.dornemex.eas.eclite.ui.portal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.dao.PortalAppDao;
import com.melvenix.android.network.NetworkTaskManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PortalAppAdapter;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.client.R;
import com.dornemex.base.config.prefs.LoginPrefs;
import com.dornemex.common.config.prefs.SessionStore;
import com.dornemex.common.net.api.portal.AppCenterRequest;
import com.dornemex.common.net.api.portal.AppListRequest;
import com.dornemex.common.net.api.portal.AppListResponse;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.ErrorNotifier;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class AddAppActivity extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Used as the request code when starting the search screen, and matched against requestCode in
	 * onActivityResult.
	 */
	private static final int ACTIVITY_RESULTCODE_APPDETAIL = 1;

	private static LoginPrefs sharedHelper = LoginPrefs.getInstance();
	private ListView appListView;
	/**
	 * The same list object is handed to the adapter in initViews and is only cleared and refilled
	 * in place, never reassigned.
	 */
	private List<PortalApp> addedApps = new ArrayList<PortalApp>();
	List<String> addedAppKeys = new ArrayList<String>();
	private LinearLayout emptyLayout;
	private PortalAppAdapter appListAdapter;

	private boolean showAddButton = false;
	
	/**
	 * Assigned in onCreate before initViews, because initViews passes it to the adapter
	 * constructor.
	 */
	PortalAppDao appDao;

	private void requestAppList() {

		// App type 0 and response mode 0 are fixed here; the listener keeps a reference to this
		// activity.
		AppListRequest request = new AppListRequest();
		request.setAppType(0);
		request.setEid(CurrentUser.get().open_eid);
		request.setUserName(UserPrefs.getUserName());
		AppListResponse response = new AppListResponse();
		response.setMode(0);
		HttpClient.send(request, response, new AddedAppsResponseListener(this));

	}

	/**
	 * Reloads the cached list of apps for the current enterprise and refreshes the list.
	 */
	final void refreshAddedApps() {

		// Cleared before the stored string is checked, so an empty string leaves the list empty
		// but the adapter un-notified and the views unchanged.
		addedApps.clear();

		List<PortalApp> fes = new ArrayList<PortalApp>();
		String addedAppsJson = SessionStore
				.getInstance()
				.getString(CurrentUser.get().open_eid,
						"app_can_added_key");

		boolean hasAddedAppsJson = StringUtils.isNotEmpty(addedAppsJson);

		try {
			if (hasAddedAppsJson) {
				// The cached value is a JSON array string stored per enterprise id under the key
				// "app_can_added_key".
				fes = AppListResponse
						.parseApps(NBSJSONArrayInstrumentation.init(addedAppsJson));
				if (fes != null)
					addedApps.addAll(fes);
				
				// With three parsed apps the list is shown and the empty layout hidden; with none
				// the empty layout replaces the list.
				if (addedApps != null && addedApps.size()>0) {
					appListView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				} else {
					appListView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}
				// The key list is pushed to the adapter again before it redraws.
				appListAdapter.setAddedAppIds(addedAppKeys);

				appListAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			// A parse or view error is printed and swallowed, leaving the views as they were.
			e.printStackTrace();
		}


	}

	final void loadAppCenter() {
		
		NetworkTaskManager.runTask(new AppCenterRequest(), new AppCenterLoadTask(
				this));

	}

	private void initViews() {
		emptyLayout = (LinearLayout) this.findViewById(R.id.ly_list_null);
		// Hidden at start so nothing appears until refreshAddedApps picks between list and empty
		// layout.
		emptyLayout.setVisibility(View.GONE);

		appListView = (ListView) this.findViewById(R.id.application_list);
		TextView et_key_edit=(TextView) findViewById(R.id.txtSearchedit);
		et_key_edit.setHint("搜索应用名称");
		et_key_edit.setOnClickListener(this);
		// showAddButton is false here, so this adapter is built with that flag off.
		appListAdapter = new PortalAppAdapter(this,
				addedApps, addedAppKeys, appDao, showAddButton);
		appListView.setAdapter(appListAdapter);
	}


	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		getTitleBar().setTopTitle("应用中心");
		getTitleBar().setRightBtnStatus(4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTIVITY_RESULTCODE_APPDETAIL:
			// The search result's data is forwarded to this screen's
			// caller, and then this screen closes.
			if(Activity.RESULT_OK == resultCode){
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			break;		 		
		default:
			break;
		}		
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// Only the search field registers this listener, so other ids fall through.
		switch (view.getId()) {
		case R.id.txtSearchedit:
			
			Intent intent = new Intent(this, ApplicationAllSearchActivity.class);
			startActivityForResult(intent, ACTIVITY_RESULTCODE_APPDETAIL);
			break;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_app_center_portal_main);
		initActionBar(this);
		
		appDao = new PortalAppDao("");

		initViews();

		// Offline, an error is shown and neither request is sent, so the list stays empty and the
		// empty layout stays hidden.
		if (!NetworkStateReceiver.isNetworkAvailable()) {
			ErrorNotifier.show(this, "网络连接不可用，请稍候重试");
			
		} else {
			loadAppCenter();
			requestAppList();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Pause and resume are reported to application-wide hooks.
		EContactApplication.onActivityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		EContactApplication.onActivityResumed();
	}
}
