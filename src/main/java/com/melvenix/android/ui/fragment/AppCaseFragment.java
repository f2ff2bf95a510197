/*
 * Lists application cases in a ListView with a non-selectable divider header and a FooterView that
 * shows the loading state. loadData cancels any earlier request, hides the empty view, sets the
 * footer to Loading and stores the new request id. The AppCaseLoadCallback receives the response.
 * Detaching cancels whatever request is still recorded.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvenix.android.domain.AppCaseModel;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.network.AppCaseListRequest;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.AppCaseAdapter;
import com.melvenix.android.ui.view.FooterView;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用案例列表页
 */
@Deprecated
public class AppCaseFragment extends KDBaseFragment {
  ListView listView;
  FooterView footerView;
  View noDataView;

  AppCaseAdapter adapter;
  List<AppCaseModel> dataList;

  /**
   * -1 means no request has been issued yet; it is passed to cancelRequest as is on the first
   * load.
   */
  private int requestId = -1;

  private void initViews(View rootView) {
    noDataView = rootView.findViewById(R.id.app_case_nodata);
    listView = (ListView) rootView.findViewById(R.id.app_case_listview);

    View dirverView = LayoutInflater.from(mActivity).inflate(
        R.layout.fag_common_app_header_diver, null);
    // The false flag makes the header row not selectable. It is added before setAdapter because
    // older ListView versions require headers and footers to be added first. Item positions still
    // count this row.
    listView.addHeaderView(dirverView, null, false);

    footerView = new FooterView(mActivity);
    listView.addFooterView(footerView.getView());

    // The adapter receives this same list reference.
    dataList = new ArrayList<AppCaseModel>();
    adapter = new AppCaseAdapter(mActivity, dataList);
    listView.setAdapter(adapter);
  }

  private void initListeners() {
    listView.setOnItemClickListener(new AppCaseItemClickListener(this));
  }

  /**
   * 加载网络数据
   */
  private void loadData() {
    // Cancelling the stored id first means repeated calls leave only the newest request running.
    ApiRequest.getInstance().getRequestManager().cancelRequest(requestId, true);
    noDataView.setVisibility(View.GONE);
    footerView.setState(FooterView.FooterState.Loading);
    // 获取网络数据
    requestId = ApiRequest.fetchAppCases(new AppCaseListRequest(),
        new AppCaseLoadCallback(this));
  }

  @Override
  public void onActivityAttached(Activity activity) {
    super.onActivityAttached(activity);
    // loadData is called from both onActivityAttached and onActivityCreated; the second call
    // cancels the first request.
    loadData();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    loadData();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fag_app_case, container,
        false);
    initViews(rootView);
    initListeners();
    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Stops the pending request so no callback arrives after the fragment leaves its activity.
    ApiRequest.getInstance().getRequestManager().cancelRequest(requestId, true);
  }
}
