/*
 * Shows the outside-friends list with search and multi-select. Picked friends go back under
 * "goto_extrafriend_contact_result", the key CloudHubContactActivity reads for request 1. The
 * layout and header are shared with CloudHubContactActivity, but here the outside-friends row is
 * hidden and not handled in onClick. A ContactPresenter with source 1 supplies rows through
 * showContacts, which refills the adapter's backing list. Returning from a friend's page with
 * request 0 runs the presenter's onCreate again.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ContactAdapter;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.ui.contact.view.ContactView;
import com.dornemex.eas.eclite.ui.contact.presenter.ContactPresenter;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 外部好友
 */

public class ExtraFrendContactActivity extends SwipeBackActivity implements View.OnClickListener, ContactView {
    IndexableListView contactListView;

    /**
     * Backing list of contactAdapter. showContacts changes it in place, so the adapter sees every
     * update.
     */
    List<ContactPerson> contactList;

    ContactAdapter contactAdapter;

    LinearLayout mHeaderLayout;
    LinearLayout inviteFooterView;

    EditText searchEditText;
    ImageView searchClearButton;
    TextView searchButton;
    TextView inviteButton;
    ContactPresenter contactPresenter;

    LinearLayout outsideFriendsLayout;


    /**
     * Null is ignored and the page stays open. A list is returned with RESULT_OK and the page
     * closes, letting CloudHubContactActivity prepend its own picks.
     */
    final void returnSelectedContacts(List<ContactPerson> selectedPersons) {
        if (selectedPersons == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("goto_extrafriend_contact_result", (Serializable) selectedPersons);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initAdapter() {
        contactList = new ArrayList<ContactPerson>();
        contactAdapter = new ContactAdapter(this, contactList, null, null);
        contactAdapter.setShowIndex(true);
        // Multi-select lets several friends be picked at once.
        contactAdapter.setMultiSelect(true);
        contactListView.setAdapter(contactAdapter);
    }

    private void initPresenter() {
        //sourceType = 1 表示外部好友
        contactPresenter = new ContactPresenter(this, 1);
        contactPresenter.attachView(this);
        contactPresenter.onCreate();
    }

    private void initListView() {
        contactListView = (IndexableListView) findViewById(R.id.lv_cloudhub_all);
        contactListView.setDivider(null);
        contactListView.setDividerHeight(0);
        contactListView.setFastScrollEnabled(true);
        contactListView.setOnTouchListener(new ContactListTouchListener(this));
        // Item clicks go to ExtraFriendItemClickListener, which is given this activity.
        contactListView.setOnItemClickListener(new ExtraFriendItemClickListener(this));
    }

    private void initSearchWatcher() {
        searchEditText.addTextChangedListener(new ContactSearchWatcher(this));
    }

    private void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderLayout = (LinearLayout) inflater.inflate(R.layout.cloudhub_contact_headerview, null);
        outsideFriendsLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_to_outside_friends);

        searchButton = (TextView) mHeaderLayout.findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        // This page never shows the shared header's outside-friends row, and onClick has no case
        // for it.
        outsideFriendsLayout.setVisibility(View.GONE);
        searchEditText = (EditText) mHeaderLayout.findViewById(R.id.txtSearchedit);
        searchClearButton = (ImageView) mHeaderLayout.findViewById(R.id.search_header_clear);

        contactListView.addHeaderView(mHeaderLayout);
        outsideFriendsLayout.setOnClickListener(this);
        searchClearButton.setOnClickListener(this);
    }

    private void initFooterView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inviteFooterView = (LinearLayout) inflater.inflate(R.layout.fag_invite_local_contact_search_null, null);

        inviteButton = (TextView) inviteFooterView.findViewById(R.id.invite_local_contact_search_null_btn_invite);
        inviteButton.setText("马上添加");
        inviteButton.setOnClickListener(this);
        contactListView.addFooterView(inviteFooterView);
        // Starts hidden; showContacts hides it again when a non-empty list arrives.
        inviteFooterView.setVisibility(View.GONE);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title comes from a string resource here, unlike the literal on the directory page.
        this.mTitleBar.setTopTitle(R.string.outside_friends);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        this.mTitleBar.setTopLeftClickListener(new ExtraFriendTitleBackListener(this));
    }


    @Override
    public void onSearchQuery(String query) {
        // An empty query (the search text cleared) shows everyone again.
        if (query != null) {
            if (contactListView != null && contactAdapter != null) {
                this.contactAdapter.filter(query);
                // As on the directory page, the adapter is set again after filtering.
                this.contactListView.setAdapter(contactAdapter);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_header_clear:
                // Empty text fires the text watcher like any other edit.
                searchEditText.setText("");
                break;
            case R.id.invite_local_contact_search_null_btn_invite:
                // The presenter receives the EditText itself.
                contactPresenter.addNow(searchEditText);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloudhub_contact_main);
        initActionBar(this);
        initListView();
        // Header and footer are added before initAdapter sets the adapter, and the search watcher
        // needs the EditText from initHeaderView.
        initHeaderView();
        initFooterView();
        initAdapter();
        initSearchWatcher();
        initPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from a friend's page (request 0), who may have been deleted or remarked there.
        if (requestCode == 0) {
            // The presenter's onCreate runs a second time whatever the result code, including a
            // cancel.
            contactPresenter.onCreate();
        }
    }

    @Override
    public void showContacts(List<ContactPerson> list, boolean cleanDataSource) {
        // Non-empty data replaces all rows. Empty data clears them only if cleanDataSource is
        // true; otherwise the old rows stay. Unlike the directory page, no outside-friends row is
        // toggled here.
        if (list != null && list.size() > 0) {
            inviteFooterView.setVisibility(View.GONE);
            if (this.contactList != null) {
                this.contactList.clear();
                this.contactList.addAll(list);
            }
        } else if (cleanDataSource) {
            if (this.contactList != null) {
                this.contactList.clear();
            }
        }
        contactAdapter.notifyDataSetChanged();
    }
}
