package com.galvonex.ui.presenter;

import com.galvonex.ui.callback.SearchTipListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The hits the user opened from search, newest first (at most 8), kept in the settings, and
 * shown in the screen's history grid.
 */
public class SearchHistoryManager {

    private static final String KEY = "search_history";
    private static final int MAX = 8;
    private SearchTipListener listener;

    public void attach(SearchTipListener listener) {
        this.listener = listener;
    }

    private static List<SearchItem> load() {
        String json = UserPrefs.getInstance().getString(KEY);
        List<SearchItem> list = json.isEmpty() ? null
                : new Gson().<List<SearchItem>>fromJson(json, new TypeToken<List<SearchItem>>() {
                }.getType());
        return list == null ? new ArrayList<SearchItem>() : list;
    }

    /** Shows the history, or hides the tips when there is none. */
    public void updateSearchHistory() {
        List<SearchItem> list = load();
        listener.getAppGridAdapter().setItems(list);
        listener.updateTipVisibility(!list.isEmpty());
    }

    public void setItem(SearchItem item) {
        List<SearchItem> list = load();
        list.remove(item);
        list.add(0, item);
        UserPrefs.getInstance().putString(KEY, new Gson().toJson(list.subList(0, Math.min(MAX, list.size()))));
    }

    public void clearSearchHistory() {
        UserPrefs.getInstance().putString(KEY, "");
        listener.getAppGridAdapter().setItems(new ArrayList<SearchItem>());
        listener.updateTipVisibility(false);
    }
}
