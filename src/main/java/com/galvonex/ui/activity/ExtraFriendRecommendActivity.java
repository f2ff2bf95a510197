/*
 * Lists people the user may know, with a footer that shows the paging state. The presenter is
 * created, given this view and started; it then pushes data back through showRecommendList and the
 * load callbacks. Item taps go to RecommendItemListener, and scrolling goes to
 * RecommendScrollListener.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.FooterView;
import com.melvenix.client.R;
import com.galvonex.model.RecommendPerson;
import com.galvonex.ui.adapter.ExtraFriendRecommendAdapter;
import com.galvonex.ui.contract.ExtraFriendRecommendPresenter;
import com.galvonex.ui.presenter.ExtraFriendRecommendPresenterImpl;
import com.galvonex.ui.view.ExtraFriendRecommendView;

import java.util.ArrayList;
import java.util.List;

public class ExtraFriendRecommendActivity extends SwipeBackActivity implements ExtraFriendRecommendView {
    ListView mListView;
    ExtraFriendRecommendAdapter adapter;
    private List<RecommendPerson> recommendList;
    ExtraFriendRecommendPresenter presenter;
    FooterView loadMoreView;
    /**
     * Next page to load; it starts at 2 and advances only in onLoadMoreComplete, so onLoadEnd
     * leaves it unchanged.
     */
    int page = 2;

    /***
     *  初始化各类组件对象
     ***/
    private void initData() {
        recommendList = new ArrayList<RecommendPerson>();
        adapter = new ExtraFriendRecommendAdapter(this, recommendList);
        mListView.setAdapter(adapter);
    }

    private void bindListeners() {
        adapter.setItemListener(new RecommendItemListener(this));
        mListView.setOnScrollListener(new RecommendScrollListener(this));
    }

    /***
     * 设置相关组件的回调，获取数据如何显示
     ***/
    private void initPresenter() {
        presenter = new ExtraFriendRecommendPresenterImpl(this);
        presenter.setView(this);
        presenter.start();
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("可能认识的人");
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopLeftClickListener(new RecommendBackClickListener(this));
    }


    @Override
    public void showRecommendList(List<RecommendPerson> personList) {
        // Clears and refills the list handed to the adapter, then notifies it. A null list is
        // ignored and the current rows stay.
        if (personList != null && recommendList != null) {
            recommendList.clear();
            recommendList.addAll(personList);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onLoadMoreComplete() {
        loadMoreView.setState(FooterView.FooterState.Idle);
        page++;
    }

    @Override
    public void onLoadingMore() {
        loadMoreView.setState(FooterView.FooterState.Loading);
    }

    @Override
    public void onLoadEnd() {
        loadMoreView.setState(FooterView.FooterState.TheEnd);
    }

    /***
     *  初始化控件
     ***/
    private void initViews() {
        mListView = (ListView) findViewById(R.id.mListView);

        loadMoreView = new FooterView(this);
        // The footer is added before initData sets the adapter, because older ListView releases
        // accept footers only before setAdapter. Passing false makes the footer unselectable.
        mListView.addFooterView(loadMoreView.getView(), null, false);
        loadMoreView.setState(FooterView.FooterState.Idle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extrafriend_recommend);
        initActionBar(this);

        // initViews must run first, because initData sets the adapter on mListView. bindListeners
        // needs the adapter that initData creates.
        initViews();
        initData();
        initPresenter();
        bindListeners();
    }
}
