/*
 * Shows notices of one type and category in a list fed by a cursor loader over NoticeDao. Server
 * requests for pages, counts and read marks go through ApiRequest with callback objects that hold
 * this fragment. onCreateView builds the DAO, the adapter and the footer. onActivityCreated runs
 * after it and then starts the loader and the first refresh, so the DAO exists before
 * onCreateLoader needs it. A pull fetches from offset 0, and any other load fetches from the
 * current item count. A one-key-done bar slides in and out, but not while isLoading is set.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.LoadingDialog;
import com.melvenix.android.dao.NoticeDao;
import com.melvenix.android.domain.Notice;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.request.TodoRequests;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.NoticeAdapter;
import com.melvenix.android.ui.view.FooterView;
import com.melvenix.client.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class TodoNoticeFragment extends KDBaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * 消息的类型，默认为0，未处理消息
	 */
	int noticeType = 0;
	String category = "";

	PullToRefreshLayout refreshLayout;
	ListView mListView;
	LoadingDialog loadingDialog;
	NoticeDao noticeDao = null;
	NoticeAdapter noticeAdapter;
	FooterView loadingFooter;
	View oneKeyDoneView;
	private Animation showAnimation;
	private Animation hideAnimation;

	/**
	 * Read here only by showOneKeyDone and hideOneKeyDone, which do nothing while it is set.
	 */
	AtomicBoolean isLoading = new AtomicBoolean(false);

	AtomicBoolean isRefreshing = new AtomicBoolean(false);

	/**
	 * The id of the request cancelled in onDetach. It is -1 until a request id is stored.
	 */
	int pendingNoticeId = -1;

	private View noDataView;
	private TextView noDataTips;

	private Notice pendingRead = null;

	public static TodoNoticeFragment newInstance(int type, String category) {
		TodoNoticeFragment f = new TodoNoticeFragment();
		f.setNoticeType(type);
		f.setCategory(category);
		return f;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	public void onActivityAttached(Activity activity) {
		super.onActivityAttached(activity);

	}

	@Override
	public void onAttachRefresh(Activity activity) {
		super.onAttachRefresh(activity);

		loadData(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so noticeDao is already built when onCreateLoader is
		// called.
		getLoaderManager().initLoader(0, null, this);
		refreshCount();
		loadData(true);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return noticeDao.createLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fag_todo_notice, container, false);

		initNoDataView(view);

		oneKeyDoneView = view.findViewById(R.id.todonotice_onekeydone);
		oneKeyDoneView.setVisibility(View.GONE);
		oneKeyDoneView.setOnClickListener(new OneKeyDoneClickListener(this));

		mListView = (ListView) view.findViewById(R.id.listView);
		// The DAO is built from the type and category, so setNoticeType and setCategory must be
		// called before the view is created.
		noticeDao = new NoticeDao(MelvenixApplication.getContext(), category,
				noticeType);
		loadingFooter = new FooterView(getActivity());
		noticeAdapter = new NoticeAdapter(getActivity(), noticeDao);

		// The footer is added before setAdapter, the order that older ListView versions require.
		mListView.addFooterView(loadingFooter.getView());
		mListView.setAdapter(noticeAdapter);

		// 下拉刷新View
		refreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.ptr_layout);
		refreshLayout.setOnRefreshListener(this);
		mListView.setOnScrollListener(new ListScrollListener(this));
		// The touch listener is attached only for unhandled notices (type 0) with an empty
		// category.
		if (noticeType == 0 && TextUtils.isEmpty(category)) {
			mListView.setOnTouchListener(new ListTouchListener(this));
		}
		mListView.setOnItemClickListener(new ItemClickListener(this));
		mListView.setOnItemLongClickListener(new ItemLongClickListener(this));

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Cancels the request stored in pendingNoticeId, then asks for a fresh count.
		ApiRequest.getInstance().getExecutor()
				.cancel(pendingNoticeId, true);

		refreshCount();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// When the fragment becomes visible again, the list is reloaded from offset 0.
		if (!hidden) {
			loadData(true);
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		onNoticeLoaded(loader, data);
	}

	public void onNoticeLoaded(Loader<Cursor> loader, Cursor data) {
		noticeAdapter.changeCursor(data);
		// A null cursor counts as empty, so the no-data view shows in both cases.
		boolean noData = data == null || data.getCount() <= 0;
		setNoDataVisible(noData);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		noticeAdapter.changeCursor(null);
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}

	private void initNoDataView(View parent) {
		noDataView = parent.findViewById(R.id.common_nodata_view);
		noDataTips = (TextView) parent.findViewById(R.id.common_nodata_view_tips);
	}

	private void setNoDataVisible(boolean visible) {
		noDataView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			// Type 0 shows the undo tip and every other type shows the done tip.
			noDataTips.setText(noticeType == 0 ? R.string.todo_notice_nodata_undo : R.string.todo_notice_nodata_done);
		}
	}

	final void loadData(boolean isPullAction) {
		if (isPullAction) {
			refreshLayout.setRefreshing(true);
		} else {
			this.loadingFooter.setState(FooterView.FooterState.Loading);
		}

		// The offset is 0 for a pull, otherwise the adapter's count. For example, with 20 rows
		// loaded the next request starts at 20.
		ApiRequest.submit(new TodoRequests.ListRequest(noticeType, category, isPullAction ? 0 : noticeAdapter.getCount()),
				new LoadCallback(this, isPullAction));
	}

	final void markRead(Notice notice) {
		// Returns at once for a null notice or one already marked read (read == 1).
		if (notice == null || notice.read == 1) {
			return;
		}
		ApiRequest.submit(notice,
				new MarkReadCallback(this, notice));
	}

	final void setPendingRead(Notice notice) {
		// Only unhandled notices (type 0) are remembered; for other types the call does nothing.
		if (noticeType == 0) {
			pendingRead = notice;
		}
	}

	private void clearPendingRead() {
		pendingRead = null;
	}

	private void flushPendingRead() {
		if (pendingRead != null && noticeType == 0) {
			ApiRequest.submit(pendingRead,
					new PendingReadCallback(this));
			// The notice is cleared right after submit, so the next resume does not send it again.
			clearPendingRead();
		}
	}

	private void refreshCount() {
		ApiRequest.submit(new TodoRequests.CountRequest(), new CountCallback(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		flushPendingRead();
	}

	Runnable refreshRunnable = new RefreshTask(this);

	final void showOneKeyDone() {
		// Skipped while the bar is already visible or while isLoading is set. The view is made
		// visible first, and the animation then slides it up from one own height below (Y from 1
		// to 0) in 150 ms.
		if (oneKeyDoneView.getVisibility() != View.VISIBLE && !isLoading.get()) {
			oneKeyDoneView.setVisibility(View.VISIBLE);

			// Created on first use and reused for later shows.
			if (showAnimation == null) {
				showAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 1f,
						Animation.RELATIVE_TO_SELF, 0f);
				showAnimation
						.setAnimationListener(new ShowAnimationListener(this));
				showAnimation.setDuration(150);
			}
			oneKeyDoneView.startAnimation(showAnimation);
		}
	}

	final void hideOneKeyDone() {
		// Slides the bar down by its own height (Y from 0 to 1). The view is still VISIBLE when
		// this method returns; only the animation is started.
		if (oneKeyDoneView.getVisibility() == View.VISIBLE && !isLoading.get()) {
			if (hideAnimation == null) {
				hideAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 1f);
				hideAnimation
						.setAnimationListener(new HideAnimationListener(this));
				hideAnimation.setDuration(150);
			}
			oneKeyDoneView.startAnimation(hideAnimation);
		}
	}

}
