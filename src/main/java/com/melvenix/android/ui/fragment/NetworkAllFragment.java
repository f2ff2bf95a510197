package com.melvenix.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.domain.NetworkInfo;
import com.melvenix.android.domain.UnreadNotices;
import com.melvenix.android.domain.UserInfo;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.NetworkDao;
import com.melvenix.android.service.request.SessionProvider;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.network.NetworkCallback;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.NetworkListAdapter;
import com.melvenix.android.ui.view.NetworkTypesView;
import com.melvenix.client.R;
import com.squareup.otto.Subscribe;
import com.dornemex.eas.eclite.ui.login.CreateEnterpriseActivity;

import java.util.ArrayList;
import java.util.List;

public class NetworkAllFragment extends SwipeBackActivity  {

	private List<NetworkInfo> networkList;
	private ListView mListView;
	private EditText searchEdit;
	private View headerView;
	private TextView localTextView;

	private NetworkListAdapter networkAdapter;

	private void initViews() {
		mListView = (ListView) findViewById(R.id.listView);
		 LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        headerView = inflater.inflate(R.layout.search_header_common, null); 
		
		searchEdit = (EditText) headerView.findViewById(R.id.txtSearchedit);
		localTextView = (TextView) headerView.findViewById(R.id.txt_local);
		localTextView.setText("");
		localTextView.setVisibility(View.GONE);
		searchEdit.setHint("");
		mListView.addHeaderView(headerView);
	}
	
	NetworkDao networkDao;
	/**
	 * 将未读状态合并到网络列表中
	 * @param notices
	 */
	final void updateMessageCounts(UnreadNotices notices){
		if(notices==null||networkList==null){
			return;
		}
		if(notices.getCommunityNotices()==null){
			return;
		}
		for(NetworkInfo networkInfo:networkList){
			if(networkInfo==null){
				continue;
			}
			String sub_domain_name=networkInfo.getSub_domain_name();
			// Counts are keyed by sub_domain_name; networks missing from the notice map are reset
			// to 0 so no stale count remains.
			if(notices.getCommunityNotices().get(sub_domain_name)!=null){
				networkInfo.message_count=notices.getCommunityNotices().get(sub_domain_name);
			}else{
				networkInfo.message_count=0;
			}
		}
		
		if(networkAdapter!=null){
			networkAdapter.notifyDataSetChanged();
		}
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			filterNetworks(s.toString());
		}
	};
	final void enterNetwork(int position){
		// List positions include the search header added in initViews, so the header count is
		// subtracted; with one header, a tap at position 3 reads index 2.
		NetworkInfo info=networkList.get(position-this.mListView.getHeaderViewsCount());
		// Only networks with isALLowInto "1" can be entered; anything else, including a null
		// entry, shows the pending-review toast.
		if(info!=null && info.isALLowInto.equals("1")){
			UserInfo userInfo = NetworkInfoHelper.getUser();
			String old=AppConfig2.getNetwork();
			String newNetworkId=info.sub_domain_name;
			// Picking the network that is already active does nothing and the screen stays open.
			if (!newNetworkId.equals(old)) {
				if (userInfo != null && userInfo.userDomain.equals(newNetworkId)) {
					MelvenixApplication.isUserDomainNetwork = true;
				} else {
					MelvenixApplication.isUserDomainNetwork = false;
				}
				AppConfig2.switchNetwork(info);
				setResult(RESULT_OK);
				finish();
			}
		} else {
			ToastUtils.showToast(NetworkAllFragment.this, "正在审核中...", 0);
		}
	}
	final void filterNetworks(String filter){
		// Reloading first means every keystroke filters the full list of the current type rather
		// than the previous result, so deleting text widens the list again.
		loadNetworks();
		if(networkList==null){
			return;
		}
		List<NetworkInfo> filteredList=new ArrayList<NetworkInfo>();
		for(NetworkInfo networkInfo:networkList){
			// Case-insensitive substring match on the name; an empty filter keeps every entry.
			if(networkInfo.getName().toLowerCase().indexOf(filter.toLowerCase())>-1)
			{
				filteredList.add(networkInfo);
			}
		}
		// The filtered list replaces networkList, so taps and unread updates act on the visible
		// subset.
		networkList=filteredList;
		refreshAdapter();
	}
	String currentType="ALL";
	final void loadNetworks(){
		networkList=NetworkInfo.getNetwroks(currentType);
		updateMessageCounts(unreadNotices);
	}
	
	/**
	 * The list is first shown from getNetwroks, then rebuilt when the request succeeds.
	 */
	private void initData() {
		networkDao=new NetworkDao("");
		loadNetworks();
		refreshAdapter();
		requestNetworks();
	}

	private void bindListeners() {

		searchEdit.addTextChangedListener(this.mTextWatcher);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				enterNetwork(position);
			}
		});

	}


    private void initNetworkTypes() {

	    networkTypesLayout = (LinearLayout) (this.findViewById(R.id.network_types_ll_bg));
	    networkTypesLayout.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View view) {
			    if (networkTypesLayout.getVisibility() == View.VISIBLE) {
					networkTypesLayout.setVisibility(View.GONE);
			    }
		    }
	    });

    	networkTypesView = (NetworkTypesView) this.findViewById(R.id.network_types_view);
    	networkTypesView.setOnTypeSelectListener(new NetworkTypesView.NetworkTypeSelect() {
		    @Override
		    public void onSelect(String type) {
				networkTypesLayout.setVisibility(View.GONE);
				// currentType must be set before refreshNetworks, which loads by that type.
				currentType = type;
				refreshNetworks();
		    }
	    });


	    networkTypesView.setOnTypeChangeListener(new NetworkTypesView.NetworkTypeChange() {
		    @Override
		    public void onChange(boolean changed) {
			    if (changed) {
				    refreshNetworks();
					refreshAdapter();
			    }
		    }
	    });
    }


	LinearLayout networkTypesLayout;
	NetworkTypesView networkTypesView;

	UnreadNotices unreadNotices;

	/**
	 * The adapter is built and bound only once; later calls just hand it the current list.
	 */
	final void refreshAdapter() {
		if (networkAdapter == null) {
			networkAdapter=new NetworkListAdapter(this,networkList);
			mListView.setAdapter(networkAdapter);
		} else {
			networkAdapter.setData(networkList);
			networkAdapter.notifyDataSetChanged();
		}
	}

	List<NetworkInfo> allNetworks;

	private void requestNetworks(){
		RequestParams params =SessionProvider.getAllNetworksRequest();
		NetworkManager.getInstance().getDispatcher().send(params, MelvenixApplication.getContext(), new NetworkCallback() {

			@Override
			public void onSucceed() {
				loadNetworks();
				refreshAdapter();
			}

			@Override
			public void onFailure() {
				ToastUtils.showToast(NetworkAllFragment.this, "网络数据错误", 0);
			}
		});
	}

	final void refreshNetworks(){
		final AsyncTask<Void, Integer, Integer> innerTask = new AsyncTask<Void, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// doInBackground does no work, so the load happens here on the UI thread once the
				// task posts back.
				loadNetworks();
				if (null == networkAdapter) {
					return;
				}
				networkAdapter.setData(networkList);
				networkAdapter.notifyDataSetChanged();
			}
		};
		innerTask.execute();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		this.mTitleBar.setTopTitle(R.string.menu_left_my_team);
		this.mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_create);
		this.mTitleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NetworkAllFragment.this,
						CreateEnterpriseActivity.class).putExtra("CreateNetwork", true));
			}
		});
		this.mTitleBar.setTitleClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			    // The title toggles the type panel; tapping the panel background only hides it.
			    if (networkTypesLayout.getVisibility() == View.VISIBLE) {
				    networkTypesLayout.setVisibility(View.GONE);
			    } else {
				    networkTypesLayout.setVisibility(View.VISIBLE);
			    }
				
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.network_all);
		super.onCreate(savedInstanceState);
		initViews();
		initData();
		this.bindListeners();
		initNetworkTypes();
		
	}

	@Override
	protected void onPause() {
		// The event bus subscription lasts only from onResume to onPause, so onUnreadChanged fires
		// only while this screen is in front.
		AppConfig2.setPaused(true);
		EventBusHelper.unregister(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppConfig2.setPaused(false);
		EventBusHelper.register(this);
		// Stored notices are re-read on every resume because events sent while paused are not
		// received.
		unreadNotices= AppConfig2.getUnreadNotices();
		super.onResume();
	}

	@Subscribe
	public void onUnreadChanged(UnreadChangedEvent unreadChangedEvent) {
		unreadNotices= unreadChangedEvent.getUnreadNotices();
		updateMessageCounts(unreadNotices);
	}
}
