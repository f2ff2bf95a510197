/*
 * Lets the user pick several directory contacts and returns them to the caller under
 * "select_cloudhub_contact_result". A ContactPresenter built with source 2 supplies rows through
 * showContacts, which refills the one list the ContactAdapter wraps. The inflated header holds the
 * search box, watched by a ContactSearchWatcher, and onSearchQuery filters the adapter. The
 * header's outside-friends row opens ExtraFrendContactActivity for a result, and its picks are
 * merged with this page's selection before returning. onCreate builds the views before the adapter
 * and starts the presenter last, once every view exists.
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

public class CloudHubContactActivity extends SwipeBackActivity implements View.OnClickListener, ContactView {
    /**
     * Built in initListView. The header and footer are added to it before initAdapter sets the
     * adapter.
     */
    IndexableListView contactListView;

    /**
     * The same list object the adapter wraps. showContacts changes it in place, so it must not be
     * replaced by a new list.
     */
    List<ContactPerson> contactList;

    ContactAdapter contactAdapter;

    LinearLayout mHeaderLayout;
    LinearLayout inviteFooterView;

    EditText searchEditText;
    ImageView searchClearButton;
    TextView searchButton;
    TextView inviteButton;
    private final int sourceType = 1;
    ContactPresenter contactPresenter;

    LinearLayout outsideFriendsLayout;


    /**
     * A null list leaves the page open with no result. Otherwise the list, which must be
     * Serializable at run time, is returned with RESULT_OK and the page closes.
     */
    final void returnSelectedContacts(List<ContactPerson> selectedPersons) {
        if (selectedPersons == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("select_cloudhub_contact_result", (Serializable) selectedPersons);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initAdapter() {
        contactList = new ArrayList<ContactPerson>();
        contactAdapter = new ContactAdapter(this, contactList, null, null);
        // Index letters and multi-select are on, so getSelected can hold several people.
        contactAdapter.setShowIndex(true);
        contactAdapter.setMultiSelect(true);
        contactListView.setAdapter(contactAdapter);
    }

    private void initPresenter() {
        // Source type 2 is passed to the presenter, and attachView is called before its onCreate.
        contactPresenter = new ContactPresenter(this, 2);
        contactPresenter.attachView(this);
        contactPresenter.onCreate();
    }

    private void initListView() {
        contactListView = (IndexableListView) findViewById(R.id.lv_cloudhub_all);
        contactListView.setDivider(null);
        contactListView.setDividerHeight(0);
        contactListView.setFastScrollEnabled(true);
        contactListView.setOnTouchListener(new ContactListTouchListener(this));
        contactListView.setOnItemClickListener(new ContactItemClickListener());
    }

    private void initSearchWatcher() {
        searchEditText.addTextChangedListener(new ContactSearchWatcher(this));
    }

    private void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderLayout = (LinearLayout) inflater.inflate(R.layout.cloudhub_contact_headerview, null);
        outsideFriendsLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_to_outside_friends);

        searchButton = (TextView) mHeaderLayout.findViewById(R.id.searchBtn);
        // The separate search button is hidden; filtering follows the text watcher as the user
        // types.
        searchButton.setVisibility(View.GONE);
        searchEditText = (EditText) mHeaderLayout.findViewById(R.id.txtSearchedit);
        searchClearButton = (ImageView) mHeaderLayout.findViewById(R.id.search_header_clear);

        contactListView.addHeaderView(mHeaderLayout);
        // Both header clicks go to onClick, which tells them apart by view id.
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
        // The footer starts hidden, and showContacts hides it again whenever a non-empty list
        // arrives.
        inviteFooterView.setVisibility(View.GONE);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setTopTitle("星河通讯录");
        // The right title button is hidden, so only the back listener acts in the title bar.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        this.mTitleBar.setTopLeftClickListener(new CloudHubTitleBackListener(this));
    }


    @Override
    public void onSearchQuery(String query) {
        // An empty query (the box cleared) shows everyone again. The adapter is set again after
        // filtering.
        if (query != null) {
            if (contactListView != null && contactAdapter != null) {
                this.contactAdapter.filter(query);
                this.contactListView.setAdapter(contactAdapter);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is ExtraFrendContactActivity. Its list, read under its own key, is returned to
        // this page's caller under this page's key, after the directory people picked here.
        if (requestCode == 1) {
            // A cancelled result or missing data leaves this page open with its current selection.
            if (resultCode == RESULT_OK && data != null) {
                List<ContactPerson> persons = (List<ContactPerson>) data.getSerializableExtra("goto_extrafriend_contact_result");
                if (data != null) {
                    persons.addAll(0, contactAdapter.getSelected());
                    returnSelectedContacts(persons);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_to_outside_friends:
                // Request code 1 must match the check in onActivityResult.
                final Intent intent = new Intent(CloudHubContactActivity.this, ExtraFrendContactActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.search_header_clear:
                // Setting empty text fires the search box's text watcher, as any edit does.
                searchEditText.setText("");
                break;
            case R.id.invite_local_contact_search_null_btn_invite:
                // The presenter receives the search box itself, not its text.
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
        // Header and footer are both added before initAdapter, because ListView on Android before
        // 4.4 does not allow adding a header after the adapter is set.
        initHeaderView();
        initFooterView();
        initAdapter();
        // The watcher needs searchEditText, which only exists after initHeaderView.
        initSearchWatcher();
        initPresenter();
    }

    @Override
    public void showContacts(List<ContactPerson> list, boolean cleanDataSource) {
        // Non-empty data replaces the rows and shows the outside-friends row. Empty data clears
        // the rows and hides that row only when cleanDataSource is true. For example, an empty
        // list with cleanDataSource false keeps the current rows and only re-notifies the adapter.
        if (list != null && list.size() > 0) {
            inviteFooterView.setVisibility(View.GONE);
            outsideFriendsLayout.setVisibility(View.VISIBLE);
            if (this.contactList != null) {
                this.contactList.clear();
                this.contactList.addAll(list);
            }
        } else if (cleanDataSource) {
            if (this.contactList != null) {
                this.contactList.clear();
            }
            outsideFriendsLayout.setVisibility(View.GONE);
        }
        contactAdapter.notifyDataSetChanged();
    }
}
