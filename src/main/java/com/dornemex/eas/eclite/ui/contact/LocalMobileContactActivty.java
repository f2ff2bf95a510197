/*
 * Lists the phone's local contacts as ContactItem rows, with search and a footer offering to add a
 * number that matches nothing. A LocalContactPresenter supplies rows through showContacts and
 * toggles the permission notice through setPermissionVisible. onSearchQuery filters the
 * LocalContactAdapter in place and refreshes its index. It reuses the act_cloudhub_contact_main
 * layout and header of the cloud contact pages, with the outside-friends row hidden. onCreate
 * builds the list, header, footer and adapter in that order and starts the presenter last.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.ContactItem;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.contact.view.LocalContactView;
import com.dornemex.eas.eclite.ui.contact.presenter.LocalContactPresenter;
import com.dornemex.eas.eclite.ui.contact.adapter.LocalContactAdapter;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalMobileContactActivty extends SwipeBackActivity implements View.OnClickListener, LocalContactView {
    IndexableListView contactListView;

    /**
     * Backing list of contactAdapter. showContacts refills it in place, so it must stay the same
     * object.
     */
    List<ContactItem> contactList;
    LocalContactAdapter contactAdapter;

    LinearLayout mHeaderLayout;
    LinearLayout inviteFooterView;

    EditText searchEditText;
    ImageView searchClearButton;
    TextView searchButton;
    TextView inviteButton;
    LocalContactPresenter presenter;
    /**
     * Permission notice in the main layout; only setPermissionVisible shows or hides it.
     */
    View permissionView;
    LinearLayout outsideFriendsLayout;

    private void initAdapter() {
        contactList = new ArrayList<>();
        contactAdapter = new LocalContactAdapter(this, contactList);
        contactListView.setAdapter(contactAdapter);
    }

    private void initPresenter() {
        presenter = new LocalContactPresenter(this);
        presenter.attachView(this);
        presenter.onCreate();
    }

    private void initListView() {
        contactListView = (IndexableListView) findViewById(R.id.lv_cloudhub_all);
        // Found in the activity layout, not the header, so it exists once initListView has run.
        permissionView = findViewById(R.id.invite_local_contact_permission);
        contactListView.setDivider(null);
        contactListView.setDividerHeight(0);
        contactListView.setFastScrollEnabled(true);
        contactListView.setOnTouchListener(new ContactListTouchListener(this));
        contactListView.setOnItemClickListener(new LocalItemClickListener(this));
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
        // The shared header's outside-friends row stays hidden here, and onClick has no case for
        // it.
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
        inviteFooterView.setVisibility(View.GONE);
    }

    @Override
    public void setPermissionVisible(boolean permission) {
        // true shows the notice and false hides it; the list itself is not touched.
        if (permission) {
            permissionView.setVisibility(View.VISIBLE);
        } else {
            permissionView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setTopTitle("手机通讯录");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        this.mTitleBar.setTopLeftClickListener(new LocalTitleBackListener(this));
    }


    @Override
    public void onSearchQuery(String query) {
        if (query != null) {
            if (contactListView != null && contactAdapter != null) {
                this.contactAdapter.filter(query);
                // Filtering changes which index letters exist, so the fast-scroll sections are
                // reset from the adapter. This is skipped when the list has no scroller.
                if (contactListView.getmScroller() != null) {
                    contactListView.getmScroller().setSections((String[]) contactAdapter.getSections());
                }
                // Unlike the cloud contact pages, the adapter is not set again; a change notice is
                // enough.
                this.contactAdapter.notifyDataSetChanged();
                // Nothing found: "马上添加" offers to invite the typed number.
                inviteFooterView.setVisibility(contactAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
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
                // The presenter receives the EditText itself, not its text.
                presenter.addNow(searchEditText);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloudhub_contact_main);
        initActionBar(this);
        initListView();
        initHeaderView();
        initFooterView();
        // Header and footer are added before the adapter is set, and the watcher needs the
        // header's EditText.
        initAdapter();
        initSearchWatcher();
        initPresenter();
    }

    @Override
    public void showContacts(List<ContactItem> list, boolean cleanDataSource) {
        // Non-empty data hides the footer and replaces all rows. Empty data clears the rows only
        // when cleanDataSource is true, so an empty load with cleanDataSource false keeps the
        // previous rows. A footer shown by a search that found nothing stays until a non-empty
        // list arrives or the next search runs.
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
