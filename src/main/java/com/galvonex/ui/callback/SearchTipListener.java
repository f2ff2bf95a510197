package com.galvonex.ui.callback;

import com.galvonex.ui.adapter.AppGridAdapter;

/**
 * A search screen's tips: the history grid, shown while nothing is typed.
 */
public interface SearchTipListener {

    void updateTipVisibility(boolean show);

    AppGridAdapter getAppGridAdapter();

    void hideSearchViews();
}
