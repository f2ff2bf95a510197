/*
 * Search screen for portal apps, started for a result from AddAppActivity. onCreate creates the
 * DAO, finds the views, creates empty result and keyword lists, and starts a task that loads all
 * apps. It then binds the search button, a text watcher and an editor-action listener, each built
 * with this activity. searchApps sends an AppSearchRequest with the enterprise id, trimmed key and
 * user name through HttpClient, and the result goes to AppSearchResponseListener.
 */
package com.dornemex.eas.eclite.ui.portal;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dao.PortalAppDao;
import com.melvenix.android.network.NetworkTaskManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PortalAppAdapter;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.client.R;
import com.dornemex.common.net.api.portal.AppListRequest;
import com.dornemex.common.net.api.portal.AppSearchRequest;
import com.dornemex.common.net.api.portal.AppSearchResponse;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.support.net.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class ApplicationAllSearchActivity extends SwipeBackActivity {

	boolean showAddButton = true;
	
	ListView resultListView;
	TextView searchButton;
	EditText searchEdit;
	/**
	 * Created in initData, before the load task starts and before any listener is bound.
	 */
	List<PortalApp> searchResults;
	List<String> searchKeywords;
	PortalAppAdapter searchAdapter;
	View emptyView;
	
	PortalAppDao appDao;

	private void loadAllApps() {
		NetworkTaskManager.runTask(new AppListRequest(), new AllAppsLoadTask(
				this));
	}

	final void searchApps(final String key) {
		// A null-or-empty key sends nothing; otherwise the key is trimmed, so " mail " goes out as
		// "mail".
		if (StringUtils.isNotEmpty(key)) {

			AppSearchRequest request = new AppSearchRequest();
			request.setEid(CurrentUser.get().open_eid);
			request.setKey(key.trim());
			request.setUserName(com.melvenix.android.data.prefs.UserPrefs.getUserName());
			AppSearchResponse responser = new AppSearchResponse();
			// This overload also passes the activity, unlike the one used in AddAppActivity.
			HttpClient.send(this, request,
					responser,
					new AppSearchResponseListener(this));
		}

	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.txtSearchedit);
		searchEdit.setHint("搜索应用名称");
		searchButton = (TextView) this.findViewById(R.id.searchBtn);

		resultListView =(ListView)findViewById(R.id.search_application_list);
		emptyView=findViewById(R.id.ly_list_null);
	}

	private void initData() {
		
		searchResults = new ArrayList<PortalApp>();
		searchKeywords = new ArrayList<String>();
		
		// Runs right after the lists exist, so the task sees non-null lists.
		loadAllApps();
	}

	private void bindListeners() {
		searchButton.setOnClickListener(new SearchButtonClickListener(this));

		searchEdit.addTextChangedListener(mTextWatcher);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
	}
	
	/**
	 * Built when the activity is constructed, so it already exists when bindListeners registers
	 * it.
	 */
	private TextWatcher mTextWatcher = new SearchTextWatcher(this);

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("搜索应用");
		mTitleBar.setRightBtnStatus(4);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_application);
		initActionBar(this);
		
		// Created before initViews and initData, so it is set before the load task starts.
		appDao = new PortalAppDao("");
		
		initViews();

		initData();
		// Listeners are bound last, after the views are found and the lists exist.
		bindListeners();
	}
}
