/*
 * Searches for places by keyword around a given location and returns the chosen place to the
 * caller through setResult. onCreate sets up a LocationSearcher whose listener replaces
 * locationList and refreshes the list. It then builds the views, the footer, the listeners and the
 * adapter, in that order. An IME search action starts a new search on page 1; scrolling to the end
 * while the footer is Idle asks for the next page, and an error steps the page number back. The
 * footer state also serves as a busy flag: searchLocation and loadNextPage set it to Loading, and
 * both listener callbacks return it to Idle.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.melvenix.android.location.LocationHelperFactory;
import com.melvenix.android.location.LocationInfo;
import com.melvenix.android.location.LocationSearcher;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.LocationAdapter;
import com.melvenix.android.ui.view.FooterView;
import com.melvenix.android.ui.view.FooterView.FooterState;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationActivity extends SwipeBackActivity {

    EditText searchEdit;
    ImageView clearButton;
    ListView locationListView;
    TextView noLocationView;

    LocationAdapter locationAdapter;
    FooterView footerView;
    int index = 0;
    String keyWord = "";//输入的关键字,用于搜索
    /**
     * Replaced as a whole by each completed search. When more data exists, it ends with a null
     * entry, and the adapter receives that entry as its last row.
     */
    List<LocationInfo> locationList = new ArrayList<LocationInfo>();// 位置信息
    private LocationSearcher locationSearcher;
    LocationInfo selectedLocation;
    int pageIndex = 1;//用于下拉加载更多，搜索的页码
    int pageSize = 10;// 每页10条
    int searchRadius = 3;

    int locationType = 0;
    private TextView cancelButton;

    /**
     * 本地方法启动一个查询周边位置的任务
     *
     * @param isNewSearch 是否是开启新的搜索
     */
    final void searchLocation(LocationInfo center, boolean isNewSearch) {
        // The keyword comes from the last search action, not from the current text in the box. An
        // empty keyword shows a toast and sends nothing.
        if (StringUtils.isEmpty(keyWord)) {
            ToastUtils.showToast(this, "请输入位置");
        } else {
            this.footerView.setState(FooterState.Loading);
            // The page index and page size are read from the fields, so callers must set pageIndex
            // before calling.
            locationSearcher.search(center, keyWord, pageIndex, pageSize,
                    isNewSearch);
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The search center comes from the starting Intent and is read again each time the adapter
        // is rebuilt. A missing extra gives null.
        selectedLocation = (LocationInfo) getIntent().getSerializableExtra(
                "search_location_key");
        locationAdapter = new LocationAdapter(this,
                locationList);
        locationAdapter.setSelectedIndex(index);
        // The footer is added only once, because this method also runs every time the search box
        // is emptied.
        if(locationListView.getFooterViewsCount() <= 0) {
            locationListView.addFooterView(footerView.getView(), null, false);
        }
        locationListView.setAdapter(locationAdapter);
    }


    /**
     * 初始化定位类
     */
    private void initLocationSearcher() {
        locationSearcher = LocationHelperFactory.create(this,
                new LocationSearcher.LocationSearchListener() {

                    @Override
                    public void onError(int errorCode) {
                        // The page index goes back so the retry asks for the same page again.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        footerView.setState(FooterState.Idle);
                    }

                    @Override
                    public void onSearchComplete(
                            List<LocationInfo> locationList,
                            boolean hasMoreData) {
                        // The searcher's list, with all pages so far, replaces the current one.
                        SearchLocationActivity.this.locationList = locationList;
                        if (hasMoreData &&
                                SearchLocationActivity.this.locationList != null &&
                                SearchLocationActivity.this.locationList.size() > 0) {
                            // The null entry is a placeholder row that marks more data; item
                            // clicks skip it. For example, 10 places with more data give a list of
                            // 11.
                            SearchLocationActivity.this.locationList.add(null);
                        }
                        // An empty list counts as no result. A null list leaves the view as it was.
                        if (SearchLocationActivity.this.locationList != null &&
                                SearchLocationActivity.this.locationList.isEmpty()) {
                            noLocationView.setVisibility(View.VISIBLE);
                        } else {
                            noLocationView.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                        // Returning to Idle reopens the scroll listener's path to loadNextPage.
                        footerView.setState(FooterState.Idle);
                    }
                });
    }

    /**
     * 加载新一页
     */
    final void loadNextPage() {
        // Loading is set before the search so that a second scroll event cannot start another
        // page. The page is incremented first, because searchLocation reads pageIndex.
        this.footerView.setState(FooterState.Loading);
        ++pageIndex;
        searchLocation(selectedLocation, false);
    }

    /**
     * 回传选中Location给上层
     *
     * @param location 选中的位置
     */
    public void returnSelectedLocation(LocationInfo location) {
        // Uses the same result key as the list click, but leaves locationDistance as it is.
        Intent intent = new Intent();
        intent.putExtra("search_location_forresult_key", location);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The inherited title bar is hidden on this screen.
        mTitleBar.setVisibility(View.GONE);
    }

    public void notifyDataSetChanged() {
        LocationAdapter adapter = null;
        // Once a footer is added, the ListView wraps the adapter, so getAdapter returns a
        // WrapperListAdapter and the LocationAdapter is taken from inside it.
        ListAdapter listAdapter = locationListView.getAdapter();
        if (listAdapter instanceof LocationAdapter) {
            adapter = (LocationAdapter) listAdapter;
        } else if (listAdapter instanceof WrapperListAdapter) {
            adapter = (LocationAdapter) ((WrapperListAdapter) listAdapter).getWrappedAdapter();
        }
        if (adapter == null) {
            // With no adapter yet, initAdapter builds one over the current locationList instead of
            // updating an existing one.
            initAdapter();
        } else {
            // A null result leaves the rows from the previous search on screen.
            if (locationList != null) {
                adapter.setDataList(locationList);
                adapter.setSelectedIndex(index);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_location);
        initActionBar(this);
        initLocationSearcher();
        initViews();
        initLoadingFooter();
        setListeners();
        // initAdapter runs last because it attaches footerView to locationListView, and both are
        // created by the calls before it. setListeners also needs the views from initViews.
        initAdapter();
    }

    public void initViews() {
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        cancelButton = (TextView) findViewById(R.id.searchBtn);
        cancelButton.setText(R.string.btn_cancel);
        locationListView = (ListView) findViewById(R.id.search_location_lv);
        noLocationView = (TextView) findViewById(R.id.tv_no_location);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
    }

    public void setListeners() {
        // 列表点击事件
        locationListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position is checked against the list size, so the footer row picks nothing.
                // For example, with 3 places and a null placeholder the size is 4: position 3 is
                // the placeholder and position 4 is the footer.
                int count = locationList.size();
                // Row p is entry p; the "more" row (a null entry) and the footer pick nothing.
                if (position >= 0 && position < count && locationList.get(position) != null) {
                    // The result goes back under "search_location_forresult_key", the same key
                    // returnSelectedLocation uses, and the screen then closes.
                    Intent intent = new Intent();
                    LocationInfo location = locationList.get(position);
                    location.locationDistance = "0米";
                    intent.putExtra("search_location_forresult_key",
                            location);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(SearchLocationActivity.this);
                finish();
            }
        });

        // 搜索事件
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText())) {
                    // The keyword is fixed here, and later pages reuse it even if the text changes
                    // afterwards. The keyboard is hidden after the search starts.
                    SearchLocationActivity.this.keyWord = v.getText().toString();
                    SearchLocationActivity.this.pageIndex = 1;
                    searchLocation(selectedLocation, true);
                    KeyboardUtils.hideSoftInput(SearchLocationActivity.this);
                }
                return false;
            }
        });

        // 监听搜索框内容的改变
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, by typing or with the clear button, hides the clear button and
                // rebuilds the adapter over the current list.
                if (StringUtils.isNotEmpty(s.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    initAdapter();
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which does the rest.
                searchEdit.setText("");
            }
        });

        // 滑动监听
        locationListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so the last visible position plus one equals the
                // count when the footer is on screen. An empty list never loads more.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() + 1 == view.getCount() &&
                        locationList != null &&
                        locationList.size() > 0) {
                    nextPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            /**
             * 加载下一页
             */
            private void nextPage() {
                // A load starts only from Idle, so repeated scroll events during a running search
                // cannot request the same page twice.
                if (footerView.getState() == FooterState.Idle) {
                    loadNextPage();
                }
            }
        });
    }

    public void initLoadingFooter() {
        this.footerView = new FooterView(this);
        // The footer is created here but attached to the list only in initAdapter.
        this.footerView.setTextColor(getResources().getColor(R.color.secondary_fc2));
    }
}
