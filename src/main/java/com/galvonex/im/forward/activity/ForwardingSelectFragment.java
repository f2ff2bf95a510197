/*
 * Shows a list of recent chats for picking a forward target. A header above the list offers the
 * file helper, a new chat, groups and search. Rows come from a ContactCursorProvider through a
 * LoaderManager. A pick has three outcomes: it joins ForwardManager's selection in multi-select
 * mode, opens a single-target forward dialog, or opens the chat directly when an appid is set or
 * the caller is a light app. Many handlers take the host activity's Intent, add extras, change its
 * target class and relaunch it, so extras pile up on that one Intent across launches. Results from
 * these launches return through onActivityResult, keyed by the request-code fields.
 */
package com.galvonex.im.forward.activity;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dao.ContactCursorProvider;
import com.melvenix.android.data.prefs.DataHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.ui.listener.SelectionListener;
import com.melvenix.android.ui.view.FooterView;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.viewmodel.ForwardManager;
import com.melvenix.android.util.AppIdUtils;
import com.melvenix.android.util.ChatJumpUtils;
import com.melvenix.android.util.MiscUtils;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.base.ChatTarget;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.model.PersonContactResultInfo;
import com.dornemex.eas.eclite.ui.contact.model.PersonContactUiInfo;
import com.galvonex.im.chat.entity.ChatEntityConstants;
import com.galvonex.im.forward.ForwardHelper;
import com.galvonex.im.forward.ForwardTask;
import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.forwardingselect.SearchForwardingSelectActivity;
import com.galvonex.utils.MultiForwardUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ForwardingSelectFragment extends KDBaseFragment implements
		LoaderManager.LoaderCallbacks, SelectionListener {
	/** Loader的id */
	private static final int LOADER_ID = 0;
	private FooterView loadingFooter;
	private ListView listView;
	private ForwardingSelectAdapter adapter;
	private ContactCursorProvider cursorProvider;
	/**
	 * Stays empty unless readExtras finds an appId. A non-empty value switches taps from the
	 * forward dialog to opening the chat.
	 */
	private String appid = "";
	private View headerView;
	private Bundle extras;
	/**
	 * The host's launch Intent from readExtras. setupList and startGroupSelect write extras into
	 * this same object, and later launches that reuse it see those extras.
	 */
	Intent intent;
	private boolean isFromLightApp = false;
	private boolean extFriend = false;
	private Intent forwardIntent;
	private boolean showForwardWarning = false;
	private String selectedGroupId;
	private boolean toChat = false;
	private boolean isMultiSelect = false;
	private boolean showMultiForwarding = false;
	private ForwardManager forwardManager;
    /**
     * Held weakly. onActivityResult passes a result on only if the task is still reachable and its
     * dialog is showing.
     */
    private WeakReference<ForwardTask> forwardTaskRef;
    private boolean notFinishItself;
	/**
	 * These are request codes. requestPick and requestPickSecond return a chosen Group,
	 * requestSearch returns a SearchInfo, and requestForward returns data for the forward task and
	 * ForwardManager. Being final with constant initializers is what lets them serve as switch
	 * case labels.
	 */
	public final int requestPick = 1;
	public final int requestSearch = 100;
	public final int requestForward = 101;
	public final int requestPickSecond = 2;

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// LoaderManager calls this from startLoader, so cursorProvider must already exist;
		// setupList creates it first.
		return cursorProvider.getCursorLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fag_forwarding_select,
				container, false);
		// The order matters. readExtras sets appid, intent and the flags that setupList reads.
		// setupList creates listView, headerView, loadingFooter and the provider, which the next
		// three steps use. setupMultiSelectButton runs last because setupList may have turned
		// showMultiForwarding off.
		readExtras();
        setupList(inflater, rootView);
        startLoader();
        bindClickListeners();
        initForwardManager();
        setupMultiSelectButton();
		return rootView;
	}

	private void readExtras() {
		if(mActivity!=null) {
			intent = mActivity.getIntent();
			extras = intent.getExtras();
			if (extras != null) {
				// setupList may overwrite this when appid is empty.
				extFriend = intent
						.getBooleanExtra("intent_extra_extfriend", false);
				appid = extras.getString("appId");
				showForwardWarning = extras.getBoolean("is_show_forward_warning", false);
				forwardIntent = (Intent) intent.getParcelableExtra("forward_intent");
				notFinishItself=intent.getBooleanExtra("not_finish_itself",false);
				// Defaults to true, so multi forwarding is offered unless the caller opts out.
				showMultiForwarding=intent.getBooleanExtra("is_show_multi_forwarding",true);
				toChat=intent.getBooleanExtra("toChat",false);
				isFromLightApp=intent.getBooleanExtra("is_from_light_app",false);
				checkAppIdPermission();
			}
		}
	}

	private void initForwardManager() {
		// This fragment is registered as the SelectionListener; setMultiSelectMode is how
		// isMultiSelect gets switched.
		forwardManager= new ForwardManagerImpl(intent,mActivity);
		forwardManager.setSelectionListener(this);
		forwardManager.init();
	}

	private void bindClickListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int position, long id) {
				if(mActivity!=null) {
					AnalyticsTracker.trackEvent(mActivity, "forward_recentchat");
					// Positions count the header rows, so the header count is subtracted. With one
					// header, position 1 maps to adapter item 0.
					Group t = (Group) adapter.getItem(position
							- listView.getHeaderViewsCount());
					// In multi-select the group only joins the selection. Otherwise, with no appid
					// and not a light app, a forward dialog opens for this one group. In every
					// other case the chat is opened.
					if(isMultiSelect){
						forwardManager.selectTarget(t, requestForward);
					}else {
						if (!isFromLightApp && AppIdUtils.isEmpty(appid)) {
							List<ChatTarget.Header> target = new ArrayList<>();
							target.add(t);
							ForwardTask task = ForwardHelper.showForwardDialog(mActivity, target,mActivity.getIntent(),requestForward);
                            forwardTaskRef=new WeakReference<ForwardTask>(task);
						} else {
							ChatJumpUtils.openGroup(mActivity, t);
						}
					}
				}
			}
		});

		headerView.findViewById(R.id.message_lxr_filehelper_layout)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mActivity!=null) {
							// The file helper is found through its fixed user id. It may not be
							// cached, so each branch below covers a null result.
							Group fileHelperGroup = Cache
									.loadGroup(Cache.getGroupIdByUserId("XT-0060b6fb-b5e9-4764-a36d-e3be66276586"));
							if (!isFromLightApp && AppIdUtils.isEmpty(appid)) {
								if(isMultiSelect){
									// For multi-select, an uncached file helper is built as a
									// Group with isFake set, so ForwardManager still gets a Group.
									if(fileHelperGroup==null){
										fileHelperGroup=new Group();
										fileHelperGroup.groupId="XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
										fileHelperGroup.headerUrl="https://assets.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
										fileHelperGroup.groupName=ChatEntityConstants.FILE_HELPER_NAME;
										fileHelperGroup.isFake=true;
									}
									forwardManager.selectTarget(fileHelperGroup, requestForward);
								}else {
									List<ChatTarget.Header> target = new ArrayList<>();
									// For a single forward, an uncached file helper is passed as a
									// ContactPerson target instead of a Group.
									if (fileHelperGroup == null) {
										ContactPerson detail = new ContactPerson();
										detail.id = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
										detail.photoUrl = "https://assets.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
										detail.name = ChatEntityConstants.FILE_HELPER_NAME;
										target.add(detail);
									} else {
										target.add(fileHelperGroup);
									}
									ForwardTask task = ForwardHelper.showForwardDialog(mActivity, target,mActivity.getIntent(), requestForward);
                                    forwardTaskRef = new WeakReference<ForwardTask>(task);
									AnalyticsTracker.trackEvent(mActivity, "forward_file");
								}
							} else {
								if (fileHelperGroup != null) {
									ChatJumpUtils.openGroup(mActivity, fileHelperGroup);
								} else {
									// To open the chat, the locally built Group lists the file
									// helper as a participant, both by id and as a ContactPerson.
									fileHelperGroup = new Group();
									fileHelperGroup.groupName = ChatEntityConstants.FILE_HELPER_NAME;
									fileHelperGroup.headerUrl = "https://assets.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
									fileHelperGroup.paticipantIds.add("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
									fileHelperGroup.groupId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
									ContactPerson detail = new ContactPerson();
									detail.id = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
									detail.photoUrl = "https://assets.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
									detail.name = ChatEntityConstants.FILE_HELPER_NAME;
									fileHelperGroup.paticipant.add(detail);
									ChatJumpUtils.openGroup(mActivity, fileHelperGroup);
								}
							}
						}
					}
				});

		headerView.findViewById(R.id.create_new_chat_layout)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mActivity!=null) {
							AnalyticsTracker.trackEvent(mActivity, "forward_newchat");
							// Reuses the host Intent, so the content being forwarded that it
							// already carries goes along to the contact picker.
							Intent in = mActivity.getIntent();
							in.setClass(mActivity,
									PersonContactsSelectActivity.class);
							in.putExtra("share_to_other", true);
							in.putExtra("forward_msg", false);
							in.putExtra("is_from_forward", true);
							in.putExtra("bundle_search_to_forwarding",false);
							in.putExtra("forward_multi_mode", false);
							in.putExtra("intent_extra_from_chatting",true);
							if(forwardManager!=null) {
								// Targets already picked are passed on only when there is at least
								// one.
								if (forwardManager.getSelectedTargets() != null && forwardManager.getSelectedTargets().size() > 0) {
									in.putExtra("out_share_object", forwardManager.getSelectedTargets());
								}
							}
							PersonContactUiInfo uiInfo = new PersonContactUiInfo();
							uiInfo.showOrganizationView = true;
							uiInfo.showExtraFriendView = extFriend;
							uiInfo.showGroupView = true;
							uiInfo.showFileHelperView = false;
							PersonContactResultInfo backType = new PersonContactResultInfo();
							backType.setNeedSelectPersonId(false);
							backType.setNeedOperateBusinessBack(true);
							Bundle bundle = new Bundle();
							bundle.putSerializable(
									"personcontactselect_needresult_type",
									backType);
							in.putExtras(bundle);

							in.putExtra(
									"intent_personcontact_select_personcontactuiinfo",
									uiInfo);
							if(notFinishItself){
								// Copies the caller's ActionType, or 0 if it is absent, only when
								// the host must not finish itself.
								in.putExtra("ActionType",mActivity.getIntent().getIntExtra("ActionType",0));
							}
							ChatJumpUtils.startActivity(mActivity, in);
						}
					}
				});

		headerView.findViewById(R.id.group_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mActivity!=null) {
							startGroupSelect(mActivity);
						}
					}
				});
		// The field is declared further down, next to setupList.
		searchHeader=headerView.findViewById(R.id.search_header);

		final TextView search = (TextView) searchHeader
				.findViewById(R.id.txtSearchedit);
		search.setHint(R.string.forward_search_hint);

		// Opens search for a forward target using the host Intent.
		searchHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mActivity!=null) {
					SearchParam searchParam=new SearchParam();
					Intent intent = mActivity.getIntent();
    					intent.setClass(mActivity, SearchForwardingSelectActivity.class);
    					intent.putExtra("forward_multi_mode", false);
    					searchParam.setShowHistory(false);
    					// Search results are capped at 10 persons and 10 groups.
    					searchParam.setMaxPersonCount(10);
    					searchParam.setMaxGroupCount(10);
    					searchParam.setShowPerson(true);
    					searchParam.setShowGroup(true);
    					searchParam.setShowRecent(true);
    					searchParam.setShowDepartment(true);
    					searchParam.setShowFileHelper(true);
    					searchParam.setShowPublicAccount(true);
    					searchParam.setShowExtFriend(extFriend);
    					searchParam.setShowMe(false);
    					searchParam.setShowOrganization(true);
    					if(DataHelper.isSimpleMode()){
    						searchParam.setShowOrganization(true);
    					}
    					if(isMultiSelect){
    						searchParam.setMultiSelect(true);
    					}else{
    						searchParam.setSingleSelect(true);
    					}
    					searchParam.setAppId(appid);
    					intent.putExtra("search_param", searchParam);
						// Multi-select results come back under requestPick; single-select results
						// come back under requestSearch with a SearchInfo.
						if(isMultiSelect) {
	        						startActivityForResult(intent, requestPick);
	        					}else{
	        						startActivityForResult(intent, requestSearch);
	        					}
	        					mActivity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
							AnalyticsTracker.trackEvent(mActivity, "search_share_click");
				}
			}
		});
	}

	private void checkAppIdPermission() {
		// App share preparation runs only when an appid was supplied.
		if(!AppIdUtils.isEmpty(appid)){
			MiscUtils.prepareAppShare(mActivity);
		}
	}

	private void startLoader() {
		// initLoader reuses an existing loader with this id if there is one. The footer shows
		// Loading until onCursorLoaded.
		getLoaderManager().initLoader(LOADER_ID, null, this);
		loadingFooter.setState(FooterView.FooterState.Loading);
	}
	private void startPersonShareChoice(Activity activity,
			String selectedPersonId, String groupClass) {
        // Writes into and relaunches the host Intent. It is started from the activity, so the
        // requestPick result goes to the activity's onActivityResult.
        Intent intent = activity.getIntent();
        intent.putExtra("selectedPersonId", selectedPersonId);
        intent.putExtra("groupClass", groupClass);

		intent.setClass(activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, requestPick);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Same as startPersonShareChoice but keyed by group id.
	 */
	private void startGroupShareChoice(Activity activity, String selectedGroupId) {
		Intent intent = activity.getIntent();
		intent.putExtra("groupId", selectedGroupId);

		intent.setClass(mActivity, DialogShareChoiceActivity.class);
		activity.startActivityForResult(intent, requestPick);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		// Unlike the person variant, the host activity finishes right after the launch.
		mActivity.finish();
	}

	private View searchHeader;
	private void setupList(LayoutInflater inflater, View parentView) {
		cursorProvider = new ContactCursorProvider(mActivity,
				6,null);
		// Without an appid, external friends are shown unless a group QR code is being forwarded.
		// The result is written back into the Intent so later launches see it. With an appid,
		// multi forwarding is turned off.
		if (AppIdUtils.isEmpty(appid)) {
			extFriend = true;
			if (mActivity.getIntent().getBooleanExtra("forward_group_qrcode",
					false)) {
				extFriend = false;
			}
			intent.putExtra("intent_extra_extfriend", extFriend);
		} else {
			showMultiForwarding = false;
		}
		cursorProvider.setShowExtFriend(extFriend);
		adapter = new ForwardingSelectAdapter(mActivity);
		listView = (ListView) parentView.findViewById(R.id.person_list_view);
		loadingFooter = new FooterView(mActivity);
		// Footer and header are added before setAdapter, which older Android versions require.
		// Passing false makes them non-selectable.
		listView.addFooterView(loadingFooter.getView(), null, false);
		headerView = inflater.inflate(R.layout.fag_forwarding_select_header,
				null);
		listView.addHeaderView(headerView, null, false);
		listView.setAdapter(adapter);
		// Runs at the end of setup, so a preselected group or person opens the share-choice dialog
		// straight away.
		handleSelectionExtras();
	}

	private void setupMultiSelectButton() {
		// The button appears only when multi forwarding is allowed and simple mode is off.
		if(showMultiForwarding&&!DataHelper.isSimpleMode()) {
			getTitleBar().setRightBtnText(getString(R.string.mutil_select));
			getTitleBar().setTopRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsTracker.trackEvent(mActivity, "msg_forward_more");
					MultiForwardUtils.startMultiForward(mActivity,forwardIntent);
				}
			});
		}
	}

/**
 * Returns null unless the host is a ForwardingSelectActivity, so setupMultiSelectButton relies on
 * that host type.
 */
public TitleBar getTitleBar(){
	if(mActivity!=null){
		if(mActivity instanceof ForwardingSelectActivity){
			return ((ForwardingSelectActivity)mActivity).getTitleBar();
		}
		return null;
	}
	return null;
}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The callbacks are raw types, so the loaded data is cast to Cursor here.
		onCursorLoaded(loader, (Cursor)data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Removes the cursor from the adapter when the loader resets.
		adapter.changeCursor(null);
	}

	public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
		// After any load the footer moves to TheEnd; only a non-null cursor reaches the adapter.
		if (cursor == null) {
			loadingFooter.setState(FooterView.FooterState.TheEnd);
		} else {
			if (cursor.getCount() >= 0) {
				loadingFooter.setState(FooterView.FooterState.TheEnd);
			}
			adapter.changeCursor(cursor);
		}

	}
	public void startGroupSelect(Activity activity) {
		// Writes into the shared host Intent. is_from_forward is put twice, so the later value,
		// true, is what gets sent. ActionType is always 1 here.
		intent.putExtra("intent_is_from_person_select",true);
		intent.putExtra("appId", appid);

		intent.putExtra("is_from_forward", false);
		intent.putExtra("bundle_search_to_forwarding",true);
		intent.putExtra("forward_multi_mode", false);
		intent.putExtra("forward_msg", true);
		intent.putExtra("is_from_forward", true);
		intent.putExtra("not_finish_itself",notFinishItself);
		intent.putExtra("ActionType",1);
		intent.setClass(activity, GroupSelectListActivity.class);
		if(forwardManager!=null) {
			if (forwardManager.getSelectedTargets() != null && forwardManager.getSelectedTargets().size() > 0) {
				intent.putExtra("out_share_object", forwardManager.getSelectedTargets());
			}
		}
		// Started without a result code, so nothing comes back to onActivityResult from this
		// launch.
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.hold);
	}

	public void handleSelectionExtras() {
		// A preselected group id wins over a person id; groupClass may be null.
		if (extras != null) {
			selectedGroupId = extras
					.getString("selectedGroupId");
			if (!TextUtils.isEmpty(selectedGroupId)) {
				if(mActivity!=null) {
					startGroupShareChoice(mActivity, selectedGroupId);
				}
			} else {
				String selectedPersonId = extras.getString("selectedPersonId");
				String groupClass = extras.getString("groupClass");
				if (!TextUtils.isEmpty(selectedPersonId)) {
					if(mActivity!=null) {
						startPersonShareChoice(mActivity, selectedPersonId,
								groupClass);
					}
				}
			}
		}
	}

	@Override
	public void setMultiSelectMode(boolean isMultiSelect) {
		// ForwardManager calls this through SelectionListener; click handlers and search read the
		// flag.
		this.isMultiSelect=isMultiSelect;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Group t = null;
		switch (requestCode) {
			// requestPick and requestPickSecond are handled the same way: a returned Group is
			// added as a forward target.
			case requestPick:
				if(data!=null){
					Activity activity=mActivity;
					if(resultCode == activity.RESULT_OK) {
						t = (Group) data
								.getSerializableExtra("group_selected_choosed");
						if (t != null) {
								forwardManager.selectTarget(t, requestForward);
						}
					}
				}
				break;
			case requestForward:
				if (resultCode == Activity.RESULT_OK && data != null) {
					// The dialog task gets the result only while it is alive and showing.
					// ForwardManager is told whenever the result is OK with data.
					if (forwardTaskRef != null && forwardTaskRef.get() != null && forwardTaskRef.get().isShowing()) {
						forwardTaskRef.get().onResult(data);
					}
					if (forwardManager != null) {
						forwardManager.onForwardResult(data);
					}
				}
				break;
			case requestPickSecond:
				if(data!=null){
					Activity activity=mActivity;
					if(resultCode == activity.RESULT_OK) {
						t = (Group) data
								.getSerializableExtra("group_selected_choosed");
						if (t != null) {
							forwardManager.selectTarget(t, requestForward);
						}
					}
				}
				break;
			case requestSearch:
				// A search that was not OK returns early and does nothing.
				if (resultCode != Activity.RESULT_OK) {
					return;
				}
				if (data != null) {
					SearchInfo info = (SearchInfo) data
							.getSerializableExtra("search_info");
					// A null group means the search picked a person.
					if (info.group == null) {

						// With an appid, the person goes to the share-choice dialog with an empty
						// groupId. Otherwise a forward dialog opens for that person.
						if (!TextUtils.isEmpty(appid)) {
							 Intent it = mActivity.getIntent();
							 it.putExtra("userId",info.person.id);
							 it.putExtra("groupId", "");
							 it.setClass(mActivity, DialogShareChoiceActivity.class);
							 mActivity.startActivityForResult(it, requestPick);
							 mActivity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
						} else {
							List<ChatTarget.Header> target = new ArrayList<>();
							target.add(info.person);
							ForwardTask task = ForwardHelper.showForwardDialog(mActivity, target, mActivity.getIntent(), requestForward);
                            forwardTaskRef=new WeakReference<ForwardTask>(task);
						}
					} else {
						if (!TextUtils.isEmpty(appid)) {
							ChatJumpUtils.openGroup(mActivity, info.group);
						} else {
							List<ChatTarget.Header> target = new ArrayList<>();
							// The target is the Group reloaded from Cache by id, not the group
							// object in the search result.
							target.add(Cache
									.loadGroup(info.group.groupId));
							ForwardTask task = ForwardHelper.showForwardDialog(mActivity, target,
                                    mActivity.getIntent(), requestForward);
                            forwardTaskRef=new WeakReference<ForwardTask>(task);
						}
						// Returning here skips the remaining switch code, which has the same
						// effect as the break below.
						return;
					}
				}
				break;
		}
	}
}
