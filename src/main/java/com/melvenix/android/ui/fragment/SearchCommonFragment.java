/*
 * Starts searches for typed text: startSearch runs before the search only when the search bar is
 * used, and every text, even a null preset one, is then passed to SearchHelper.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;

public class SearchCommonFragment extends SearchBaseFragment {

	@Override
	protected void onBeforeSearch(String text) {
		super.onBeforeSearch(text);
		if (useSearchBar)
			startSearch(text);
	}

	@Override
	protected void onAfterSearch(String text) {
		super.onAfterSearch(text);
		searchHelper.search(text);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
