/*
 * Keeps a web search list in step with paging. A new search resets the list and the type's page
 * counter and marks the footer as loading; each result or error then sets the footer to idle or to
 * the end.
 */
package com.melvenix.android.ui.fragment;

import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.ui.view.FooterView;

import java.util.List;

public class SearchFromWebFragment extends SearchBaseFragment {

	/**
	 * 下拉显示更多Item的Footer
	 */
	FooterView loadingFooter;

	@Override
	protected void onSearchResult(String searchKey, int searchType,
			List<SearchItem> data, boolean hasMore) {
		super.onSearchResult(searchKey, searchType, data, hasMore);
		// The footer shows Idle while more pages exist and TheEnd when none remain.
		loadingFooter
				.setState(hasMore ? FooterView.FooterState.Idle : FooterView.FooterState.TheEnd);
	}

	@Override
	protected void onAfterSearch(String searchKey) {
		super.onAfterSearch(searchKey);

		// The old results are dropped and the list is scrolled to the top before the new search
		// starts, so rows from the last query are not left on screen.
		searchListAdapter.reset();
		mListView.setSelection(0);

		// Only types 4, 5, 6, 7 and 9 have a page counter, and it restarts at 1. Any other type
		// leaves every counter unchanged.
		switch (searchType) {
		case 4:
			limit4 = 1;
			break;
		case 5:
			limit5 = 1;
			break;
		case 6:
			limit6 = 1;
			break;
		case 7:
			limit7 = 1;
			break;
		case 9:
			limit9 = 1;
			break;
		}

		loadingFooter.setState(FooterView.FooterState.Loading);

		startSearch(searchKey);
	}

	@Override
	protected void onSearchError(int searchType, String errorMessage) {
		super.onSearchError(searchType, errorMessage);

		loadingFooter.setState(FooterView.FooterState.Idle);
	}

	@Override
	protected void bindSearchListeners() {
		super.bindSearchListeners();

		mListView.setOnScrollListener(new SearchScrollListener(this));
	}

	@Override
	protected void initHeaderViews() {
		super.initHeaderViews();

		loadingFooter = new FooterView(mActivity);
		// Passing false for isSelectable keeps the footer from taking clicks.
		mListView.addFooterView(loadingFooter.getView(), null, false);

		// hasMore takes priority: with no more pages the footer reads TheEnd, even when a search
		// is pending.
		if (!hasMore) {
			loadingFooter.setState(FooterView.FooterState.TheEnd);
		} else if (pendingSearch) {
			loadingFooter.setState(FooterView.FooterState.Loading);
		} else {
			loadingFooter.setState(FooterView.FooterState.Idle);
		}
	}

}
