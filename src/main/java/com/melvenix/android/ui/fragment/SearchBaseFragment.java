/*
 * Drives a search screen: typing non-blank text resets the per-type page counters, clears earlier
 * hits and calls the onBeforeSearch and onAfterSearch hooks, which subclasses use to start
 * searches. startSearch sends network requests for one result type or for types 7, 5 and apps (9),
 * and SearchHelper replies also arrive through the same two callbacks. onSearchResult merges each
 * type's capped list into one adapter in a fixed order and keeps the app block last, while
 * onSearchError updates counters and the empty view. Per-type raw lists, capped lists, loading
 * flags and request ids are shared by these methods, and portal events mark app items as applied.
 * The setters must run before onCreateView, because that method copies their values into the
 * adapter and SearchHelper.
 */
package com.melvenix.android.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.im.forward.ForwardHelper;
import com.galvonex.im.forward.ForwardTask;
import com.melvenix.android.dao.PortalAppDao;
import com.melvenix.android.event.PortalModelEvent;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.SearchListAdapter;
import com.melvenix.android.ui.event.EventBusManager.EventBusCallback;
import com.melvenix.android.ui.view.SearchBarView;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.SearchRequestUtils;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.search.ISearchListener;
import com.dornemex.eas.eclite.search.SearchHelper;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.melvenix.client.R;
import com.galvonex.ui.adapter.AppGridAdapter;
import com.galvonex.ui.callback.SearchTipListener;
import com.galvonex.ui.presenter.SearchHistoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchBaseFragment extends KDBaseFragment implements EventBusCallback<PortalModelEvent> , SearchTipListener {

	private GridView gridView;
	View searchHistoryView;

	/**
	 * Created and attached in initHistoryAndGrid; the text watcher refreshes the history through
	 * it whenever the text is blank.
	 */
	SearchHistoryManager searchHistoryManager;

	private ImageView clearHistoryButton;

	protected EditText searchEdit;
	protected ImageView clearButton;
	protected TextView cancelButton;
	protected View mEmptyView;
	protected ListView mListView;
	protected SearchListAdapter searchListAdapter;
	protected SearchHelper searchHelper;

	/**
	 * Request ids start at -1; each is passed back into the next request of its slot, and all of
	 * them are cancelled in onDestroy.
	 */
	protected int groupRequestId = -1;
	protected int requestId7 = -1;
	protected int requestId8 = -1;
	protected int requestId5 = -1;
	protected int requestId6 = -1;
	protected int openRequestId = -1;
	/**
	 * Per-type page counters passed as the limit argument of requests; set back to 1 on every new
	 * text and decremented by onSearchError.
	 */
	protected int limit7 = 1;
	protected int limit4 = 1;
	protected int limit5 = 1;
	protected int limit6 = 1;
	protected int limit9 = 1;
	/**
	 * Set by startSearch and cleared by onSearchResult or onSearchError; while any of them is true
	 * the list stays visible even with no rows, so the empty view does not flash before a slow
	 * type answers.
	 */
	protected boolean loading7 = false;
	protected boolean loading4 = false;
	protected boolean loading5 = false;
	protected boolean loading6 = false;
	protected boolean loading9 = false;

	protected boolean showGroupResults = false;
	protected boolean showPeopleResults = false;
	protected boolean showAllResults = true;

	/**
	 * When true, afterTextChanged returns at once, so typing starts no search.
	 */
	protected boolean pendingSearch = false;
	protected boolean hideSearchTitle = false;

	protected boolean showKeyboardHint = false;

	protected boolean enableFilter = false;
	protected boolean includeExternal = false;

	/**
	 * Set on every non-blank text and handed to SearchHelper.onItemClick; emptying the text clears
	 * it only while loadingDone is false.
	 */
	boolean requestInFlight = false;

	private boolean exclusiveMode = false;
	private boolean showNotice = false;

	/**
	 * When true, the first non-blank text sets loadingDone, after which emptying the text no
	 * longer clears requestInFlight.
	 */
	boolean autoExpand = false;

	boolean loadingDone = false;

	protected boolean hasMore = true;

	/**
	 * Copied into the adapter in onCreateView, so later calls to setMessageNumFound have no effect
	 * on an adapter that already exists.
	 */
	protected int messageNumFound = -1;

	protected String mGroupId = null;
	private boolean isShowMe = false;

	/**
	 * Rows kept below the typed results: every merge in onSearchResult removes this list and
	 * re-adds it after the new block. setPinnedItems stores the same list in pinnedItems, which
	 * seeds the adapter in onActivityCreated.
	 */
	protected List<SearchItem> pinnedList = null;
	/**
	 * Raw lists as delivered per type; the filtered lists below are the pageSize-capped views from
	 * limitResults, and those are what the adapter actually holds.
	 */
	protected List<SearchItem> type7Results = null;
	protected List<SearchItem> type4Results = null;
	protected List<SearchItem> type5Results = null;
	protected List<SearchItem> type6Results = null;

	protected List<SearchItem> filteredType7Results = null;
	protected List<SearchItem> filteredType4Results = null;
	protected List<SearchItem> filteredType5Results = null;
	protected List<SearchItem> filteredType6Results = null;

	protected List<SearchItem> type9Results = null;
	protected List<SearchItem> filteredType9Results = null;

	protected View searchBoxView;

	protected View rootView;
	private AppGridAdapter appGridAdapter;

	protected List<SearchItem> pinnedItems = null;

	protected ImageView searchTipBackground;

	/**
	 * -1 makes startSearch query types 7, 5 and apps together; any other value queries only that
	 * type.
	 */
	protected int searchType = -1;

	protected SearchBarView searchBarView;

	protected boolean searchBoxHidden = false;

	boolean historyHidden = false;

	/**
	 * Current query; onSearchResult ignores replies whose keyword differs from it, so answers for
	 * an older text are discarded.
	 */
	protected String searchKeyword = null;

	/**
	 * True shows the tip background and lets the subclass start typed searches; false builds a
	 * SearchBarView and puts the adapter in compact mode.
	 */
	protected boolean useSearchBar = true;

	protected boolean restrictToOrg = false;
	protected boolean includeGroups = false;
	protected boolean includeAppsOnly = false;
	protected boolean includeContacts = false;

	/**
	 * Cap per type applied by limitResults; 0 means no cap.
	 */
	protected int pageSize = 0;
	/**
	 * Registered on the event bus in onCreate and unregistered in onDestroy.
	 */
	private SearchPortalChangeListener portalChangeListener = new SearchPortalChangeListener();

	/**
	 * Bus subscriber for portal changes: marks the first type-9 result with the event's app id as
	 * status 2, then swaps the capped app block in the adapter for a freshly capped one appended
	 * at the end. It needs adapter items and type9Results present, else it does nothing.
	 */
	private class SearchPortalChangeListener {
		@com.squareup.otto.Subscribe
		public void onAppPortalModelChange(PortalModelEvent event) {
			if (null != event && null != event.getPortalModel() && null != searchListAdapter.getItems() && null != type9Results) {
				for (int i = 0; i < type9Results.size(); i++) {
					if (type9Results.get(i).getAppPortalModel().getAppId().equals(event.getPortalModel().getAppId())) {
						type9Results.get(i).getAppPortalModel().reqStatus = 2;
						break;
					}
				}
				// Removing then re-adding the block keeps it at the tail of the adapter list, the
				// same place onSearchResult puts it.
				searchListAdapter.getItems().removeAll(filteredType9Results);
				filteredType9Results = limitResults(type9Results, pageSize);
				searchListAdapter.getItems().addAll(filteredType9Results);
				searchListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!StringUtils2.isEmpty(searchKeyword)) {
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					onBeforeSearch(searchKeyword);
				}
			}, 250);
		}
		if (null != pinnedItems) {
			searchListAdapter.setItems(pinnedItems);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusHelper.getInstance().register(portalChangeListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fag_search_common, container, false);
		rootView = view.findViewById(R.id.search_common_root);
		mEmptyView = view.findViewById(R.id.search_common_noresult);
		mEmptyView.setVisibility(View.GONE);
		mListView = (ListView) view.findViewById(R.id.search_listview);
		mListView.setVisibility(View.GONE);

		initHeaderViews();

		searchEdit = (EditText) view.findViewById(R.id.txtSearchedit);
		searchEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				return false;
			}
		});

		searchListAdapter = new SearchListAdapter(mActivity);
		searchListAdapter.setCompactMode(!useSearchBar);
		// Exclusive mode overrides the previous line and always leaves compact mode off.
		if (exclusiveMode)
			searchListAdapter.setCompactMode(!exclusiveMode);
		searchListAdapter.setShowKeyboardHint(showKeyboardHint);
		searchListAdapter.setShowNotice(showNotice);
		searchListAdapter.setMessageNumFound(messageNumFound);
		mListView.setAdapter(searchListAdapter);
		searchBoxView = view.findViewById(R.id.search_common_searchbox);
		searchBoxView.setVisibility(searchBoxHidden ? View.GONE : View.VISIBLE);
		// A hidden search box keeps the keyboard hidden; with a preset keyword the keyboard state
		// is left unchanged.
		if (searchBoxHidden) {
			mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} else if (!TextUtils.isEmpty(searchKeyword)) {
			mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		}

		cancelButton = (TextView) view.findViewById(R.id.searchBtn);
		cancelButton.setText(R.string.btn_cancel);
		cancelButton.setVisibility(View.VISIBLE);
		clearButton = (ImageView) view.findViewById(R.id.search_header_clear);

		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		// SearchHelper replies use the same merge and error paths as the requests sent by
		// startSearch.
		searchHelper = new SearchHelper(new ISearchListener() {
			@Override
			public void onSearchReturn(String keyword, int searchType, List<SearchItem> searchItems, boolean request5More) {
				onSearchResult(keyword, searchType, searchItems, request5More);
			}

			@Override
			public void onSearchFailed(int searchType, String errorMessage) {
				onSearchError(searchType, errorMessage);
			}
		});
		searchHelper.setRestrictToOrg(restrictToOrg);
		searchHelper.setIncludeGroups(includeGroups);
		searchHelper.setIncludeAppsOnly(includeAppsOnly);
		searchHelper.setIncludeContacts(includeContacts);
		searchHelper.setPageSize(pageSize);
		searchHelper.setShowPeopleResults(showPeopleResults);
		searchHelper.setShowAllResults(showAllResults);
		searchHelper.setHideSearchTitle(hideSearchTitle);
		searchHelper.setShowMe(isShowMe);
		searchHelper.setIncludeExternal(includeExternal);
		searchHelper.setEngineSearch(useSearchBar);

		// Runs the after-search hook 250 ms later even when no keyword was preset, so the subclass
		// receives a possibly null text.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				onAfterSearch(searchKeyword);
			}
		}, 250);

		// The bar view exists only in this mode; updateSearchViews and the text watcher touch it
		// only when useSearchBar is false.
		if (!useSearchBar) {
			searchBarView = new SearchBarView(mActivity, view, searchEdit, "通讯录搜索", false);
		}
		bindSearchListeners();

		// A tap on the content area closes the activity only while the search box is hidden.
		view.findViewById(R.id.search_common_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (searchBoxView.getVisibility() == View.GONE) {
					mActivity.finish();
				}
			}
		});

		searchTipBackground = (ImageView) view.findViewById(R.id.img_search_tip_bg);
		searchTipBackground.setVisibility(useSearchBar ? View.VISIBLE : View.GONE);

		initExtraViews();

		initHistoryAndGrid(view);

		return view;
	}

	/**
	 * Hook for subclasses, called after the adapter, SearchHelper and listeners are set up and
	 * before the history and grid are built.
	 */
	protected void initExtraViews() {

	}

	/**
	 * Hook for subclasses, called before searchEdit and the adapter are looked up or created.
	 */
	protected void initHeaderViews() {

	}

	/**
	 * 初始化应用和历史搜索适配器
	 * 
	 * @param view
	 */
	private void initHistoryAndGrid(View view) {
		// The clear button empties the history and returns the screen to the tip state via
		// updateSearchViews(true).
		searchHistoryManager = new SearchHistoryManager();
		searchHistoryManager.attach(this);

		searchHistoryView = view.findViewById(R.id.search_history);
		clearHistoryButton = (ImageView) view.findViewById(R.id.clear_history);
		clearHistoryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchHistoryManager.clearSearchHistory();
				updateSearchViews(true);
			}
		});
		gridView = (GridView) view.findViewById(R.id.gridview);

		// The grid adapter's callbacks are routed back to this fragment's own visibility methods.
		appGridAdapter = new AppGridAdapter(mActivity, new SearchTipListener() {
			@Override
			public void updateTipVisibility(boolean show) {
				updateSearchViews(show);
			}

			@Override
			public AppGridAdapter getAppGridAdapter() {
				return appGridAdapter;
			}

			@Override
			public void hideSearchViews() {
				SearchBaseFragment.this.hideSearchViews();
			}
		});
		gridView.setAdapter(appGridAdapter);

	}

	/**
	 * 确认分享到所选的人，或分享到所选的群组
	 */
	final void shareToItem(final SearchItem item, boolean checkExternal) {
		final String appId = mActivity.getIntent().getStringExtra("appId");
		if (item.group == null) {
			String message = "确认分享到" + item.person.name;
			AlertDialog dialog = (AlertDialog) DialogUtils.showConfirmDialog(mActivity, "",
					message, "取消", null, "确定", new DialogUtils.OnDialogOk() {
						@Override
						public void onClick(Dialog view, String value) {
							new ForwardTask(mActivity, Collections.singletonList(item.person), mActivity.getIntent()).send();
						}
					});
			if (checkExternal && item.group != null && item.group.isExtGroup()) {
				dialog.setMessage(message + "?该群组含非同事成员，请注意隐私安全。");
			}
		} else if (!StringUtils.isBlank(appId)) {
			ActivityNavigator.openGroupChat(mActivity, item.group.groupId, null, item.group.groupName, false, false);
		} else if (item.group.isEnable()) {
			ForwardHelper.showForwardDialog(mActivity, Collections.singletonList(item.group), mActivity.getIntent(), 0);
		}
	}

	/**
	 * 从列表中取出 searchType 为 2 的项，保持原有顺序
	 */
	final List<SearchItem> extractType2Items(List<SearchItem> list) {
		List<SearchItem> extracted;
		if (list != null && !list.isEmpty()) {
			extracted = new ArrayList<>();
			for (int i = list.size() - 1; i >= 0; i--) {
				SearchItem item = list.get(i);
				if (item != null && item.searchType == 2) {
					extracted.add(0, item);
					list.remove(item);
				}
			}
		} else {
			extracted = null;
		}
		return extracted;
	}

	@Override
	public AppGridAdapter getAppGridAdapter() {
		return appGridAdapter;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AnalyticsTracker.trackEvent(mActivity, searchEdit.getText().toString());
		if (null != searchHelper) {
			searchHelper.release();
		}
		ApiRequest.getInstance().getRequestManager().cancelRequest(requestId7, true);
		ApiRequest.getInstance().getRequestManager().cancelRequest(requestId8, true);
		ApiRequest.getInstance().getRequestManager().cancelRequest(requestId5, true);
		ApiRequest.getInstance().getRequestManager().cancelRequest(requestId6, true);
		ApiRequest.getInstance().getRequestManager().cancelRequest(openRequestId, true);
		ApiRequest.getInstance().getRequestManager().cancelRequest(groupRequestId, true);
		EventBusHelper.getInstance().unregister(portalChangeListener);
	}
	/**
	 * Without the search bar, the list is shown only when the adapter has rows, and the tip
	 * background is always hidden. With the bar, show=true hides the list and shows the tip
	 * background unless history is hidden; false shows the list and hides the tip.
	 */
	protected void updateSearchViews(boolean show) {

		if (!useSearchBar) {
			if (searchBarView != null) {
				searchBarView.refresh();
			}
			// 无搜索提示时，只有有结果才显示列表
			if (searchListAdapter != null && searchListAdapter.getCount() > 0)
				mListView.setVisibility(View.VISIBLE);
			else
				mListView.setVisibility(View.GONE);

			searchTipBackground.setVisibility(View.GONE);
			return;
		}

		if (show) {
			mListView.setVisibility(View.GONE);
			if (!historyHidden)
				searchTipBackground.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			searchTipBackground.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateTipVisibility(boolean show) {

		if (useSearchBar) {
			searchTipBackground.setVisibility(show ? View.GONE : View.VISIBLE);
			if (searchHistoryView != null) {
				searchHistoryView.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		} else {
			hideSearchViews();
		}
	}

	@Override
	public void hideSearchViews() {
		searchTipBackground.setVisibility(View.GONE);
		if (searchHistoryView != null) {
			searchHistoryView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onEvent(PortalModelEvent event) {
		if (null != event && null != event.getPortalModel()) {
			if (null != searchListAdapter.getItems()) {
				for (SearchItem other : searchListAdapter.getItems()) {
					if (other.searchType == 9 && other.getAppPortalModel() != null
							&& other.getAppPortalModel().getAppId().equals(event.getPortalModel().getAppId())) {
						if (event.getType() == 0) {
							other.getAppPortalModel().reqStatus = 2;
						} else if (event.getType() == 1) {

						}
						break;
					}
				}

				searchListAdapter.notifyDataSetChanged();

			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Clears the loading flag for the reply's type (type 6 has none), then drops replies for stale
	 * keywords. It stores the raw list, caps it with limitResults and splices the capped block
	 * into the adapter. Blocks later in the order are pulled out, the new block is added, and they
	 * are re-added, giving 7/4, 5, 6, pinned, apps. Example: rows [5, 6, pinned] plus a type-7
	 * reply become [7, 5, 6, pinned].
	 */
	protected void onSearchResult(String keyword, int searchType, List<SearchItem> results, boolean request5More) {

		switch (searchType) {
		case 4:
			loading4 = false;
			break;
		case 5:
			loading5 = false;
			break;
		case 7:
			loading7 = false;
			break;
		case 9:
			loading9 = false;
			break;

		default:
			break;
		}

		// 如果是特定的类型搜索，可以直接展示结果了。那么对应类型的isloading应该为false.

		if (searchKeyword == null || !searchKeyword.equals(keyword) || null == searchListAdapter)
			return;
		if (results != null) {

			// 先移除上一次的item9列表
			if (null != type9Results && !type9Results.isEmpty() && limit9 == 1) {
				if (null != filteredType9Results && !filteredType9Results.isEmpty()) {
					if (null != searchListAdapter.getItems()) {
						searchListAdapter.removeItems(filteredType9Results);
					}
				}
			}

			switch (searchType) {
			case 7:
				type7Results = results;
				filteredType7Results = limitResults(results, pageSize);

				// Types 7 and 4 both land before 5, 6 and pinned; between 7 and 4 the order is
				// simply the order their replies arrive.
				if (null != pinnedList && !pinnedList.isEmpty()) {
					searchListAdapter.removeItems(pinnedList);
					if (null != filteredType6Results && !filteredType6Results.isEmpty()) {
						searchListAdapter.removeItems(filteredType6Results);
						if (null != filteredType5Results && !filteredType5Results.isEmpty()) {
							searchListAdapter.removeItems(filteredType5Results);
							searchListAdapter.addItems(filteredType7Results);
							searchListAdapter.addItems(filteredType5Results);
						} else {
							searchListAdapter.addItems(filteredType7Results);
						}
						searchListAdapter.addItems(filteredType6Results);
					} else if (null != filteredType5Results && !filteredType5Results.isEmpty()) {
						searchListAdapter.removeItems(filteredType5Results);
						searchListAdapter.addItems(filteredType7Results);
						searchListAdapter.addItems(filteredType5Results);
					} else {
						searchListAdapter.addItems(filteredType7Results);
					}
					searchListAdapter.addItems(pinnedList);
				} else if (null != filteredType6Results && !filteredType6Results.isEmpty()) {
					searchListAdapter.removeItems(filteredType6Results);
					if (null != filteredType5Results && !filteredType5Results.isEmpty()) {
						searchListAdapter.removeItems(filteredType5Results);
						searchListAdapter.addItems(filteredType7Results);
						searchListAdapter.addItems(filteredType5Results);
					} else {
						searchListAdapter.addItems(filteredType7Results);
					}
					searchListAdapter.addItems(filteredType6Results);
				} else if (null != filteredType5Results && !filteredType5Results.isEmpty()) {
					searchListAdapter.removeItems(filteredType5Results);
					searchListAdapter.addItems(filteredType7Results);
					searchListAdapter.addItems(filteredType5Results);
				} else {
					searchListAdapter.addItems(filteredType7Results);
				}
				break;
			case 4:
				type4Results = results;
				filteredType4Results = limitResults(results, pageSize);

				if (null != pinnedList && !pinnedList.isEmpty()) {
					searchListAdapter.removeItems(pinnedList);
					if (null != filteredType6Results && !filteredType6Results.isEmpty()) {
						searchListAdapter.removeItems(filteredType6Results);
						if (null != filteredType5Results && !filteredType5Results.isEmpty()) {
							searchListAdapter.removeItems(filteredType5Results);
							searchListAdapter.addItems(filteredType4Results);
							searchListAdapter.addItems(filteredType5Results);
						} else {
							searchListAdapter.addItems(filteredType4Results);
						}
						searchListAdapter.addItems(filteredType6Results);
					} else if (null != filteredType5Results && !filteredType5Results.isEmpty()) {
						searchListAdapter.removeItems(filteredType5Results);
						searchListAdapter.addItems(filteredType4Results);
						searchListAdapter.addItems(filteredType5Results);
					} else {
						searchListAdapter.addItems(filteredType4Results);
					}
					searchListAdapter.addItems(pinnedList);
				} else if (null != filteredType6Results && !filteredType6Results.isEmpty()) {
					searchListAdapter.removeItems(filteredType6Results);
					if (null != filteredType5Results && !filteredType5Results.isEmpty()) {
						searchListAdapter.removeItems(filteredType5Results);
						searchListAdapter.addItems(filteredType4Results);
						searchListAdapter.addItems(filteredType5Results);
					} else {
						searchListAdapter.addItems(filteredType4Results);
					}
					searchListAdapter.addItems(filteredType6Results);
				} else if (null != filteredType5Results && !filteredType5Results.isEmpty()) {
					searchListAdapter.removeItems(filteredType5Results);
					searchListAdapter.addItems(filteredType4Results);
					searchListAdapter.addItems(filteredType5Results);
				} else {
					searchListAdapter.addItems(filteredType4Results);
				}
				break;
			case 5:
				type5Results = results;
				filteredType5Results = limitResults(results, pageSize);

				if (null != pinnedList && !pinnedList.isEmpty()) {
					searchListAdapter.removeItems(pinnedList);
					if (null != filteredType6Results && !filteredType6Results.isEmpty()) {
						searchListAdapter.removeItems(filteredType6Results);
						searchListAdapter.addItems(filteredType5Results);
						searchListAdapter.addItems(filteredType6Results);
					} else {
						searchListAdapter.addItems(filteredType5Results);
					}
					searchListAdapter.addItems(pinnedList);
				} else if (null != filteredType6Results && !filteredType6Results.isEmpty()) {
					searchListAdapter.removeItems(filteredType6Results);
					searchListAdapter.addItems(filteredType5Results);
					searchListAdapter.addItems(filteredType6Results);
				} else {
					searchListAdapter.addItems(filteredType5Results);
				}

				break;

			case 6:
				type6Results = results;
				filteredType6Results = limitResults(results, pageSize);

				if (null != pinnedList && !pinnedList.isEmpty()) {
					searchListAdapter.removeItems(pinnedList);
					searchListAdapter.addItems(filteredType6Results);
					searchListAdapter.addItems(pinnedList);
				} else {
					searchListAdapter.addItems(filteredType6Results);
				}

				break;

			case 9:
				// App results are only stored here; the shared step after the switch adds them at
				// the end.
				PortalAppDao portalDao = new PortalAppDao("");
				for (SearchItem apportalItem : results) {
					// 本地已存在该应用时，视为已申请
					if (null != portalDao.getAppById("" + apportalItem.getAppPortalModel().getAppId())) {
						apportalItem.getAppPortalModel().reqStatus = 2;
					}
				}
				if (null != type9Results) {
					// Clearing the old list in place also empties any capped view taken from it,
					// since limitResults returns a subList of its input.
					type9Results.clear();
					type9Results = null;
				}
				type9Results = results;
				filteredType9Results = limitResults(results, pageSize);
				break;

			default:
				break;
			}

			// 重新追加item9的列表
			if (null != type9Results && !type9Results.isEmpty() && null != filteredType9Results && !filteredType9Results.isEmpty()) {
				if (null != searchListAdapter.getItems()) {
					searchListAdapter.addItems(filteredType9Results);
				}
			}
		}

		// The list stays visible while any type is still loading, even with no rows yet; only when
		// nothing is shown and nothing is pending does the empty view replace list and history.
		if (searchListAdapter.getCount() > 0 || loading7 || loading4 || loading5 || loading6 || loading9) {
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			searchHistoryView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Decrements the failed type's page counter and clears its loading flag (type 6 has only a
	 * counter). Example: after a reset to 1, a type-5 failure leaves limit5 at 0 until the next
	 * text change. The empty view appears only if the adapter is empty and none of types 7, 4, 5
	 * or 6 is loading.
	 */
	protected void onSearchError(int searchType, String errorMessage) {
		switch (searchType) {
		case 4:
			limit4--;
			loading4 = false;
			break;
		case 5:
			limit5--;
			loading5 = false;
			break;
		case 6:
			limit6--;
			break;
		case 7:
			limit7--;
			loading7 = false;
			break;

		case 9:
			limit9--;
			loading9 = false;
			break;

		default:
			break;
		}

		// 只有当所有类型搜索都停止的时候，再刷新UI，否则可能导致前面得到的搜索结果被覆盖缺失。
		if (searchListAdapter.getCount() > 0 || loading7 || loading4 || loading5 || loading6) {

		} else {
			searchHistoryView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * onTextChanged only switches views; afterTextChanged is where searches start.
	 */
	protected void bindSearchListeners() {
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String text = searchEdit.getText().toString();
				// Blank or whitespace-only text returns to the tip state: clear button hidden,
				// history refreshed.
				if (text.trim().length() == 0) {
					if (!loadingDone) {
						requestInFlight = false;
					}

					if (!useSearchBar) {
						searchBarView.showPlaceHolder();
					}
					clearButton.setVisibility(View.GONE);
					updateSearchViews(true);
					searchHistoryManager.updateSearchHistory();
				} else {
					if (!useSearchBar) {
						searchBarView.showBackBtn();
					}
					clearButton.setVisibility(View.VISIBLE);
					updateSearchViews(false);

					if (autoExpand)
						loadingDone = true;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (pendingSearch)
					return;

				String text = searchEdit.getText().toString();

				// Every new text is searched as the preset keyword is: its hits replace the last
				// ones, and replies for an older text are dropped.
				if (text.trim().length() != 0) {
					// Each new text restarts every type from page 1 and clears the adapter before
					// the hooks, so merges start from empty rows; pinnedList survives and is
					// re-added by the first merge.
					requestInFlight = true;
					limit4 = limit5 = limit6 = limit7 = limit9 = 1;

					searchKeyword = text;
					clearResults();
					onBeforeSearch(text);
					onAfterSearch(text);
				}
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row goes to SearchHelper with every capped list; rows of type 6 are
				// not written to the search history.
				SearchItem person = (SearchItem) searchListAdapter.getItem(position);
				searchHelper.onItemClick(mActivity, searchKeyword, person, filteredType4Results, filteredType5Results, filteredType6Results,
						filteredType7Results, filteredType9Results, requestInFlight);
				// 记录搜索历史
				if (person.searchType != 6) {
					searchHistoryManager.setItem(person);
				}
			}
		});
	}

	public void setGroupId(String mGroupId) {
		this.mGroupId = mGroupId;
	}

	public void setShowMe(boolean isShowMe) {
		this.isShowMe = isShowMe;
	}

	public void setHistoryHidden(boolean historyHidden) {
		this.historyHidden = historyHidden;
	}

	public void setHideSearchTitle(boolean hideSearchTitle) {
		this.hideSearchTitle = hideSearchTitle;
	}

	public void setIncludeExternal(boolean includeExternal) {
		this.includeExternal = includeExternal;
	}

	public void setExclusiveMode(boolean mode) {
		exclusiveMode = mode;
	}

	public void setAutoExpand(boolean autoExpand) {
		this.autoExpand = autoExpand;
	}

	public void setMessageNumFound(int num) {
		messageNumFound = num;
	}

	public void setLoadingDone(boolean done) {
		loadingDone = done;
	}

	public void setRequestInFlight(boolean in) {
		requestInFlight = in;
	}

	public void setShowKeyboardHint(boolean showHint) {
		showKeyboardHint = showHint;
	}

	public void setEnableFilter(boolean enableFilter) {
		this.enableFilter = enableFilter;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setPendingSearch(boolean pendingSearch) {
		this.pendingSearch = pendingSearch;
	}

	public void setShowPeopleResults(boolean showPeopleResults) {
		this.showPeopleResults = showPeopleResults;
	}

	public void setShowAllResults(boolean showAllResults) {
		this.showAllResults = showAllResults;
	}

	/**
	 * Picks the page counter and loading flag for searchType; type 6 sets no loading flag. With -1
	 * the switch hits default, so all three requests ask for page 1. Only types 5 and 7 are
	 * flagged as loading there, so loading9 stays false for the app request. Each call receives
	 * the previous id of its slot, and the returned id is stored for cancellation in onDestroy.
	 */
	protected void startSearch(String text) {
		int limit = 1;
		switch (searchType) {
		case 4:
			limit = limit4;
			loading4 = true;
			break;
		case 5:
			limit = limit5;
			loading5 = true;
			break;
		case 6:
			limit = limit6;
			break;
		case 7:
			limit = limit7;
			loading7 = true;
			break;
		case 9:
			limit = limit9;
			loading9 = true;
			break;

		default:
			break;
		}

		if (searchType != -1) {
			// 搜索引擎搜索某种类型
			if (searchType == 9) {
				// App searches are scoped by the current user's open_eid rather than by mGroupId.
				openRequestId = SearchRequestUtils.searchApps(openRequestId, CurrentUser.get().open_eid, text, limit, pageSize, new ISearchListener() {
					@Override
					public void onSearchReturn(String keyword, int searchItemType, List<SearchItem> searchResultItems, boolean hasMore) {
						onSearchResult(keyword, searchItemType, searchResultItems, hasMore);
					}

					@Override
					public void onSearchFailed(int searchItemType, String errorMsgToDisplay) {
						onSearchError(searchItemType, errorMsgToDisplay);
					}

				});
			} else {
				groupRequestId = SearchRequestUtils.search(groupRequestId, mGroupId, text, limit, searchType, pageSize, new ISearchListener() {
					@Override
					public void onSearchReturn(String keyword, int searchItemType, List<SearchItem> searchResultItems, boolean hasMore) {
						onSearchResult(keyword, searchItemType, searchResultItems, hasMore);
					}

					@Override
					public void onSearchFailed(int searchItemType, String errorMsgToDisplay) {
						onSearchError(searchItemType, errorMsgToDisplay);
					}

				});
			}

		} else {// 没指定类型，搜全部
			loading5 = loading7 = true;

			requestId7 = SearchRequestUtils.search(requestId7, mGroupId, text, limit, 7, pageSize, new ISearchListener() {
				@Override
				public void onSearchReturn(String keyword, int searchItemType, List<SearchItem> searchResultItems, boolean hasMore) {
					onSearchResult(keyword, searchItemType, searchResultItems, hasMore);
				}

				@Override
				public void onSearchFailed(int searchItemType, String errorMsgToDisplay) {
					onSearchError(searchItemType, errorMsgToDisplay);
				}

			});

			requestId5 = SearchRequestUtils.search(requestId5, mGroupId, text, limit, 5, pageSize, new ISearchListener() {
				@Override
				public void onSearchReturn(String keyword, int searchItemType, List<SearchItem> searchResultItems, boolean hasMore) {
					onSearchResult(keyword, searchItemType, searchResultItems, hasMore);
				}

				@Override
				public void onSearchFailed(int searchItemType, String errorMsgToDisplay) {
					onSearchError(searchItemType, errorMsgToDisplay);
				}

			});

			// 应用
			openRequestId = SearchRequestUtils.searchApps(openRequestId, CurrentUser.get().open_eid, text, limit, pageSize, new ISearchListener() {
				@Override
				public void onSearchReturn(String keyword, int searchItemType, List<SearchItem> searchResultItems, boolean hasMore) {
					onSearchResult(keyword, searchItemType, searchResultItems, hasMore);
				}

				@Override
				public void onSearchFailed(int searchItemType, String errorMsgToDisplay) {
					onSearchError(searchItemType, errorMsgToDisplay);
				}

			});

		}
	}

	public List<SearchItem> getType7Results() {
		return type7Results;
	}

	public List<SearchItem> getType4Results() {
		return type4Results;
	}

	public List<SearchItem> getType5Results() {
		return type5Results;
	}

	public List<SearchItem> getType6Results() {
		return type6Results;
	}

	public List<SearchItem> getType9Results() {
		return type9Results;
	}

	/**
	 * Returns the input unchanged when it is null, no longer than maxNum, or maxNum is 0.
	 * Otherwise it returns a subList view of the first maxNum items, which is backed by the input.
	 * When StringUtils2.exceedsLimit holds, the last kept item is flagged ifNextUpToLimit.
	 * Example: 12 results with pageSize 5 keep indices 0 to 4, and index 4 may be flagged.
	 */
	protected List<SearchItem> limitResults(List<SearchItem> results, int maxNum) {
		if (results != null && results.size() > maxNum && maxNum != 0) {
			List<SearchItem> subList;
			if (StringUtils2.exceedsLimit(results, maxNum)) {
				subList = results.subList(0, maxNum);
				SearchItem lastItem = results.get(maxNum - 1);
				lastItem.ifNextUpToLimit = true;
				subList.set(maxNum - 1, lastItem);
			} else {
				subList = results.subList(0, maxNum);
			}
			return subList;
		} else {
			return results;
		}
	}

	/**
	 * Resets the adapter and drops every raw and capped list; pinnedList is kept.
	 */
	private void clearResults() {
		searchListAdapter.reset();
		type4Results = type5Results = type6Results = type7Results = type9Results = null;
		filteredType4Results = filteredType5Results = filteredType6Results = filteredType7Results = filteredType9Results = null;
	}

	/**
	 * Empty here; subclasses override both hooks to start searches for the given text.
	 */
	protected void onAfterSearch(String text) {
	};

	protected void onBeforeSearch(String text) {
	};

	/**
	 * Both fields refer to the same list: one seeds the adapter, the other is moved below each
	 * merged block.
	 */
	public void setPinnedItems(List<SearchItem> list) {
		pinnedItems = list;
		pinnedList = list;
	}

	public void setShowGroupResults(boolean showGroupResults) {
		this.showGroupResults = showGroupResults;
	}

	public void setShowNotice(boolean notice) {
		showNotice = notice;
	}

	public void setSearchKeyword(String keyword) {
		this.searchKeyword = keyword;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public void setSearchBoxHidden(boolean searchBoxHidden) {
		this.searchBoxHidden = searchBoxHidden;
	}

	public void setUseSearchBar(boolean use) {
		useSearchBar = use;
	}

	public void setRestrictToOrg(boolean toOrg) {
		restrictToOrg = toOrg;
	}

	public void setIncludeGroups(boolean include) {
		includeGroups = include;
	}

	public void setIncludeAppsOnly(boolean apps) {
		includeAppsOnly = apps;
	}

	public void setIncludeContacts(boolean include) {
		includeContacts = include;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
