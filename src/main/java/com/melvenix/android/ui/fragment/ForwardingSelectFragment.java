/*
 * Shows the group list a forwarded item can be sent to. The list is fed by a cursor from GroupDao
 * through the support LoaderManager, and header rows offer the file helper, a new chat, important
 * groups and search. In onCreateView, readArguments must run first, because it sets the intent,
 * extras and app id that initViews, handleSelectedTarget and initPresenter read. If the extras
 * already name a target group or person, the host intent is redirected straight to
 * DialogShareChoiceActivity and the host activity finishes. Groups that come back from picker
 * activities are passed to ForwardSelectPresenter.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.melvenix.android.dao.GroupDao;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.ForwardingAdapter;
import com.melvenix.android.ui.callback.ForwardSelectView;
import com.melvenix.android.ui.presenter.ForwardSelectPresenter;
import com.melvenix.android.ui.presenter.ForwardSelectPresenterImpl;
import com.melvenix.android.ui.view.FooterView;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public class ForwardingSelectFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks, ForwardSelectView {

    ListView listView;

    ForwardingAdapter adapter;

    private View headerView;

    private GroupDao cursorDao;

    ForwardSelectPresenter presenter;

    /**
     * The host activity's own intent. It is shared with the presenter and, when sharing, reused as
     * the launch intent for the share dialog.
     */
    Intent intent;
	String appid = "";
	private boolean extFriend = false;

	boolean showForwardWarning = false;
	boolean warningShown = false;

    /**
     * Set to Loading when the loader starts and to TheEnd once a cursor with rows or a null cursor
     * arrives.
     */
    private FooterView footerView;
	private Bundle arguments;
	private String selectedGroupId;

	/**
	 * These two request codes are the case labels in onActivityResult; because they are final and
	 * set to constants, they compile as case constants.
	 */
	public final int requestCodeGroup = 1;
	public final int requestCodeShare = 2;
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args){
        // Each loader id gets the GroupDao cursor loader. initLoader2 only registers id 0.
        return cursorDao.getCursorLoader();
    }

    @SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fag_forwarding_select,
				container, false);
		readArguments();
		initViews(inflater, view);
		initLoader2();
		setListeners();
		initPresenter();
		return view;
	}

	private void initViews(LayoutInflater inflater, View view) {
		// GroupDao is built here, before its external-friend flag is set below and before the
		// loader that asks it for a cursor starts.
		cursorDao = new GroupDao(mActivity, 6, null);
		if (StringUtils.isExtFriendAppId(appid)) {
			extFriend = true;

			if (mActivity.getIntent().getBooleanExtra(
					"forward_group_qrcode", false)) {
				extFriend = false;
			}
			intent.putExtra("intent_extra_extfriend", extFriend);
		}
		cursorDao.setExtFriend(extFriend);
		adapter = new ForwardingAdapter(mActivity);
		adapter.setForwardMode(true);
		listView =  (ListView) view.findViewById(R.id.person_list_view);
		footerView = new FooterView(
				mActivity);
		// The footer and header are added before setAdapter, which older Android ListView versions
		// require.
		listView.addFooterView(footerView.getView(), null, false);
		headerView = inflater.inflate(
				R.layout.fag_forwarding_select_header, null);
		listView.addHeaderView(headerView, null, false);
		listView.setAdapter(adapter);
        // This runs last, so a preselected target can leave the screen right after the list is
        // built.
        handleSelectedTarget();
	}

	private void shareToPerson(Activity mActivity, String selectedPersonId, String groupClass) {
		// The host's intent keeps its share extras, gains the chosen person and group class, and
		// is retargeted to DialogShareChoiceActivity. The host then finishes, and this picker
		// drops out of the back stack.
		Intent itent = mActivity.getIntent();
		itent.putExtra("selectedPersonId", selectedPersonId);
		itent.putExtra("groupClass", groupClass);
		itent.setClass(mActivity, DialogShareChoiceActivity.class);
		mActivity.startActivityForResult(itent, 1);
		mActivity.overridePendingTransition(R.anim.fade_in,
				R.anim.fade_out);
		this.mActivity.finish();


	}

	private void shareToGroup(Activity mActivity, String selectedGroupId) {
		// Works like shareToPerson, but it adds only the group id.
		Intent itent = mActivity.getIntent();
		itent.putExtra("groupId", selectedGroupId);
		itent.setClass(this.mActivity, DialogShareChoiceActivity.class);
		mActivity.startActivityForResult(itent, 1);
		mActivity.overridePendingTransition(R.anim.fade_in,
				R.anim.fade_out);
		this.mActivity.finish();
	}

	private void setListeners() {
		listView.setOnItemClickListener(new ForwardItemClickListener(this));
		headerView.findViewById(R.id.message_lxr_filehelper_layout)
				.setOnClickListener(new FileHelperClickListener(this));
		headerView.findViewById(R.id.create_new_chat_layout).setOnClickListener(
				new CreateChatClickListener(this));
		headerView.findViewById(R.id.important_group_layout).setOnClickListener(
				new ImportantGroupClickListener(this));
		searchHeader = headerView.findViewById(R.id.search_header);
		TextView txtSearch = (TextView) searchHeader
				.findViewById(R.id.txtSearchedit);
		txtSearch.setHint("搜索联系人/群组");
		searchHeader.setOnClickListener(new SearchHeaderClickListener(this));
	}	/* 搜索的View */
	private View searchHeader;

	private void initPresenter() {
		presenter = new ForwardSelectPresenterImpl(intent,mActivity);
		presenter.setView(this);
	    presenter.init();
    }

	private void readArguments() {
		// With no host activity, the intent, extras and app id stay unset.
		if(mActivity == null){
			return;
		}
		intent = mActivity.getIntent();
		arguments = intent.getExtras();
		if (arguments != null) {
			extFriend = intent.getBooleanExtra(
					"intent_extra_extfriend", false);
			appid = arguments.getString("appId");
			showForwardWarning = arguments.getBoolean("is_show_forward_warning", false);
            // The forward dialog is shown only when the app id is not an external-friend app id.
            checkExtFriendPermission();
		}
	}

    private void checkExtFriendPermission() {
        if (!StringUtils.isExtFriendAppId(appid)) {
            DialogUtils.showForwardDialog(mActivity);
        }
    }


	private void initLoader2() {
		// Loader id 0 with no arguments goes to onCreateLoader, which returns the GroupDao loader.
		// The footer must already exist, because it is set to Loading here.
		getLoaderManager().initLoader(0, null, this);
		footerView.setState(FooterView.FooterState.Loading);
	}


    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        onCursorLoaded(loader, (Cursor) cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Dropping the cursor on reset stops the adapter from reading a cursor the loader is about
        // to close.
        adapter.changeCursor(null);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null) {
            footerView.setState(FooterView.FooterState.TheEnd);
        } else {
            // A non-null but empty cursor is handed to the adapter but leaves the footer in its
            // current state.
            if (cursor.getCount() > 0)
                footerView.setState(FooterView.FooterState.TheEnd);
            adapter.changeCursor(cursor);
        }
    }

	public void handleSelectedTarget(){
        if(arguments != null) {
            selectedGroupId = arguments.getString("selectedGroupId");
            // A non-empty group id takes priority; the person id is checked only when no group id
            // is given.
            if (!TextUtils.isEmpty(selectedGroupId)) {
                if( mActivity != null) {
                    shareToGroup(mActivity, selectedGroupId);
                }
            } else {
                String selectedPersonId = arguments.getString("selectedPersonId");
                String gropuClass = arguments.getString("groupClass");
                if (!TextUtils.isEmpty(selectedPersonId)) {
					if(mActivity != null) {
						shareToPerson(mActivity, selectedPersonId,gropuClass);
					}
                }
            }
        }
    }

	@Override
	public void setWarningShown(boolean warningShown) {
		this.warningShown = warningShown;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode){

			case requestCodeGroup:
				// Both request codes read a Group from "group_selected_choosed" and pass it to the
				// presenter only on RESULT_OK with non-null data and a non-null group.
				if(data != null) {
				    if(resultCode == Activity.RESULT_OK) {
						// 选完人再返回
						Group group = (Group) data
								.getSerializableExtra("group_selected_choosed");
						if (group != null) {
							presenter.onGroupSelected(group);
						}
					}
				}
				break;
			case requestCodeShare:
				if(data != null) {
						if(resultCode == Activity.RESULT_OK) {
							Group group = (Group) data
									.getSerializableExtra("group_selected_choosed");
							if (group != null) {
								presenter.onGroupSelected(group);
							}
						}

				}
				break;
		}


	}
}
