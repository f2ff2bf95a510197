/*
 * Runs a contact picker screen: the user ticks colleagues in an indexed list or in search results,
 * and a bottom confirm button shows how many are chosen. onCreate reads the launch flags, builds
 * the views and a list header, then creates the adapters and a ContactLoader that fills the list
 * through onContactsLoaded. Taps go to the presenter, which reports the new selection back through
 * onSelectionChanged, and the activity mirrors it into selectedPersons and selectedIds. Search
 * results arrive in onSearchResult, are filtered, and are posted to mHandler. The setup calls in
 * onCreate depend on one another, so their order matters.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ColleagueAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.SearchBarView;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.common.config.settings.AppEnvironment;
import com.melvenix.android.data.prefs.AppSettings;
import com.dornemex.eas.eclite.base.adapter.SearchResultAdapter;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.entity.OutgoingMsg;
import com.dornemex.eas.eclite.search.ContactSearchItem;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.contact.model.PersonContactUiInfo;
import com.dornemex.eas.eclite.ui.contact.presenter.PersonContactSelectPresenter;
import com.dornemex.eas.eclite.ui.contact.presenter.PersonContactSelectPresenterImpl;
import com.dornemex.eas.eclite.ui.contact.view.PersonContactSelectView;
import com.dornemex.eas.eclite.ui.utils.LogHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.contract.ForwardView;
import com.galvonex.ui.helper.ChatSettingHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the view for PersonContactSelectPresenter and as the listener for ContactLoader and
 * SearchResultAdapter. onPersonClick, onContactsLoaded and onSearchResult receive those callbacks.
 */
public class PersonContactsSelectActivity extends SwipeBackActivity implements
		View.OnClickListener, SearchResultAdapter.SelectListener, PersonContactSelectView, ContactLoader.LoadListener,
		ForwardView {

	// 1 显示联系人列表；2 显示搜索结果
	int mIndex = 1;
	// 组织架构布局
	private LinearLayout orgLayout;
	// 通讯录邀请布局
	LinearLayout mobileContactsLayout;
	private LinearLayout mobileContactsLayout2;
	private View mobileContactsDivider;
	LinearLayout mHeaderLayout;
	private LinearLayout headerRootLayout;
	private View outsideFriendsView;
	private LinearLayout groupChatLayout;
	private LinearLayout fileHelperLayout;
	/**
	 * 头像列表
	 */
	private HorizontalListView selectedPersonsList;
	// 索引字母
	private String indexLetters = "!*ABCDEFGHJKLMNOQRSTVWXYZb";
	// 搜索结果列表页面
	ListView searchResultList;
	// 联系人列表
	IndexableListView personListView;
	// 联系人列表适配器
	ColleagueAdapter personAdapter;
	/**
	 * 头像列表适配器
	 */
	SelectedPersonAdapter selectedAdapter;
	// 选中的联系人列表
	List<ContactPerson> selectedPersons = new ArrayList<ContactPerson>();
	/**
	 * Starts as "A". setupAdapters replaces it with the stored user tag before initPresenter
	 * passes it to the presenter.
	 */
	private String currentUserTag = "A";
	/**
	 * Ids of the chosen people. The list is handed to SearchResultAdapter, and onSelectionChanged
	 * refills it together with selectedPersons.
	 */
	private List<String> selectedIds = new ArrayList<String>();
	/**
	 * 主管id列表
	 */
	ArrayList<String> leaderIdList;
	/**
	 * 底部确认按钮
	 */
	private TextView confirmButton;
	// 搜索结果页面适配器
	SearchResultAdapter searchResultAdapter;
	// 联系人数据列表
	List<ContactPerson> contactItems;
	/**
	 * 联系人列表框
	 */
	FrameLayout personListFrame;
	// 无联系人时的添加成员按钮
	private Button noPersonAddButton;
	// 底部布局
	private RelativeLayout bottomLayout;
	// 无联系人时的头部布局
	private LinearLayout noPersonLayout;
	// 搜索框
	EditText searchEditText;
	/**
	 * 外部好友分隔线
	 */
	private LinearLayout outsideFriendDivider;
	/**
	 * 联系人数据加载
	 */
	ContactLoader contactLoader ;
	Dialog dialog;
	private List<OutgoingMsg> extraPersons = new ArrayList<OutgoingMsg>();
	/**
	 * Per-user keyboard preference, stored under "sreach_select_keyboard" and defaulting to true.
	 * showSearchInput can only lower it to false. cancelSearch, handleBackAction and finish write
	 * it back.
	 */
	boolean keyboardPrefShown = true;
	/**
	 * Working copy of the keyboard preference. It is reset to keyboardPrefShown whenever the
	 * search text is cleared or the search is closed.
	 */
	boolean keyboardPrefCurrent = true;
	private Intent intent;
	/**
	 * Data URI of the launching intent. handleBackAction checks it for the share scheme.
	 */
	private Uri mUri;
	// 搜索布局
	SearchBarView shareSearchPopup;

	//mobileContactsSelector布局
	View mobileSelectorView;
	TextView mobileDivideLine;
	LinearLayout phoneInviteLayout;
	RelativeLayout wechatInviteLayout;

	/**
	 * Shared settings instance. Its user key scopes the stored keyboard preference to the
	 * signed-in user.
	 */
	private static AppSettings contactsAppSettings = AppSettings.getInstance();
	// 选中的群组对象
	Group pendingGroup;
	/**
	 * Extras bundle of the launching intent. It is only read for fromTypeKey.
	 */
	private Bundle intentExtras;
	/**
	 * When this equals "is_from_select_major", initViews sets the title to "选择主管".
	 */
	private String fromTypeKey;

	LinearLayout searchBar;
	TextView searchCancelButton;
	ImageView searchClearButton;
	private LinearLayout searchHeaderLayout;
	private TextView unallotTipsText;
	/**
	 * 未分配部门标题
	 */
	private LinearLayout unallotTitleLayout;
	private boolean fromDeptAddPeople = false;
	private TextView searchHeaderEdit;
	Context mContext;
	private boolean fromGroupAddPersons = false;
	/**
	 * Empty by default. readIntentExtras overwrites it with the extra, which is null when the
	 * extra is absent.
	 */
	private String groupId = "";
	// 群聊对象
	Group chatGroup = null;
	// 是否从聊天界面点击进入此页面的
	private boolean fromChatting = false;
	// 是否为分享操作点击进入此页面的
	boolean shareToOther = false;
	/**
	 * 是否添加外部好友
	 **/
	private boolean fromExtFriend = false;
	/**
	 * 是否从选择部门主管过来
	 */
	private boolean fromAssignLeader = false;
	/**
	 * 是否从创建群组过来的
	 */
	private boolean fromCreateGroupChat = false;
	/**
	 * 底部确认按钮的文字，默认是“开始”
	 */
	private String bottomBtnText = "开始";
	/**
	 * 是否从退出管理员 过来
	 */
	boolean fromQuitAdmin = false;
	/**
	 * 界面上view的默认显示控制bean
	 */
	private PersonContactUiInfo selectUiInfo = null;
	/**
	 * 外部联系人的标记位
	 */
	private boolean extFlag = false;
	/**
	 * Created in initPresenter. It receives clicks and answers through the PersonContactSelectView
	 * callbacks.
	 */
	PersonContactSelectPresenter selectPresenter;
	/**
	 * 是否从新消息页面进入选人
	 */
	private boolean fromNewMsgFragment = false;


	/**
	 * Reads the user tag, chooses where the confirm button sits, and builds the three adapters
	 * over the shared lists. It then starts loading contacts, so the views from initViews must
	 * already exist.
	 */
	private void setupAdapters() {
		currentUserTag = AppSettings.getInstance().getUserTag();

		// 确认按钮固定显示在底部右侧
		if ("bottom_right".equals("top_right")) {
			confirmButton.setVisibility(View.GONE);
			mTitleBar.setRightBtnStatus(View.VISIBLE);
			mTitleBar.setRightBtnText(bottomBtnText);
			mTitleBar.setRightBtnEnable(false);
			mTitleBar.setTopRightClickListener(confirmClickListener);
		} else if ("bottom_right".equals("bottom_right")) {
			mTitleBar.setRightBtnStatus(View.INVISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
			confirmButton.setEnabled(false);
			confirmButton.setOnClickListener(confirmClickListener);
		}
		searchHeaderEdit.setHint(getString(R.string.select_person_search_hint));
		// Guards keep both selection lists non-null, because the adapters and onSelectionChanged
		// work on these same objects.
		if (selectedPersons == null) {
			selectedPersons = new ArrayList<ContactPerson>();
		}
		if (this.selectedIds == null) {
			this.selectedIds = new ArrayList<String>();
		}
		// This list object is handed to personAdapter. onContactsLoaded refills it in place
		// instead of replacing it.
		contactItems = new ArrayList<ContactPerson>();
		personAdapter = new ColleagueAdapter(mContext,
				contactItems, selectedPersons, true, true);

		personAdapter.setCheckEnabled(true);
		personAdapter.setMode(ColleagueAdapter.Mode.WITH_CHECKBOX);
		personAdapter.setSectionEnabled(true);
		personListView.setAdapter(personAdapter);
		// The selected-person strip is looked up here rather than in initViews, so
		// bindClickListeners must run after this method.
		selectedPersonsList = (HorizontalListView) findViewById(R.id.hlv_selected_person);// 选中的联系人列表，点击删除
		selectedAdapter = new SelectedPersonAdapter(
				this, selectedPersons);
		selectedPersonsList.setAdapter(selectedAdapter);
		// The adapter receives selectedIds so search rows can show which people are already
		// chosen.
		searchResultAdapter = new SearchResultAdapter(this, selectedIds, this);
		if (fromChatting) {
			searchResultAdapter.setGroupId(groupId);
			searchResultAdapter.setFromChatting(true);
		}
		if (fromAssignLeader) {
			searchResultAdapter.setLeaderIds(leaderIdList);
		}
		searchResultList.setAdapter(searchResultAdapter);
		//初始化联系人列表
		contactLoader = new ContactLoader(this,mHandler,this);
		contactLoader.load();
	}

	private void bindSearchListeners() {
		searchEditText.setOnTouchListener(new SearchEditTouchListener(this));
		searchEditText.setOnFocusChangeListener(new SearchEditFocusListener(this));
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));
		noPersonAddButton.setOnClickListener(new NoPersonAddClickListener(this));
	}

	/**
	 * 隐藏搜索结果列表和取消按钮
	 */
	final void hideSearchResult() {
		// Clearing the flag lets the next onSearchResult schedule a new delayed search.
		searchPending = false;
		findViewById(R.id.person_select_list_view).setVisibility(View.GONE);
		searchCancelButton.setVisibility(View.GONE);
	}

	/**
	 * 显示搜索输入框
	 */
	private void showSearchInput() {
		personListFrame.setVisibility(View.GONE);
		searchBar.setVisibility(View.VISIBLE);
		searchResultList.setVisibility(View.VISIBLE);
		// Index 2 marks search mode. cancelSearch and handleBackAction set it back to 1.
		mIndex = 2;
		// The stored flag can only switch the preference off here. A stored true leaves both
		// fields unchanged, and showKeyboard runs in either case.
		if (!AppEnvironment.getInstance().getBoolean(contactsAppSettings.getUserKey(),
				"sreach_select_keyboard", true)) {
			keyboardPrefCurrent = keyboardPrefShown = false;

		}
		searchEditText.setCursorVisible(true);
		searchEditText.requestFocus();
		showKeyboard();
	}

	private void clearSearchText() {
		// Empties both the input and the result adapter, then restores the working keyboard flag
		// from the saved preference.
		searchEditText.setText("");
		searchResultAdapter.setData(new ArrayList<>());
		keyboardPrefCurrent = keyboardPrefShown;
	}

	/**
	 * 取消搜索
	 */
	private void cancelSearch() {
		// Leaves search mode: it restores the contact list, hides the keyboard, and persists the
		// keyboard preference. Further work is posted to run 100 ms later.
		mIndex = 1;
		personListFrame.setVisibility(View.VISIBLE);
		searchBar.setVisibility(View.GONE);
		searchResultList.setVisibility(View.GONE);
		hideKeyboard();
		AppEnvironment
				.getInstance()
				.putBoolean(contactsAppSettings.getUserKey(),
						"sreach_select_keyboard",
						keyboardPrefShown);
		keyboardPrefCurrent = keyboardPrefShown;
		mHandler.postDelayed(new CancelSearchRunnable(this), 100L);
	}

	/**
	 * 弹出键盘
	 */
	private void showKeyboard() {
		// Uses the application context's input service. Flag 0 requests the keyboard without any
		// forcing option.
		InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(searchEditText, 0);
	}

	boolean searchPending;

	/**
	 * Created as a field initializer, so it exists before onCreate hands it to ContactLoader and
	 * before any runnable is posted.
	 */
	Handler mHandler = new PersonSelectHandler(this);

	/**
	 * Calls the base finish directly, bypassing this class's finish. That skips saving the
	 * keyboard preference and the slide-out animation.
	 */
	final void superFinish() {
		super.finish();
	}

	/**
	 * 延迟执行搜索
	 */
	private void scheduleSearch() {
		// Sets searchPending before posting, so results arriving during the 100 ms wait do not
		// queue another SearchDelayRunnable.
		searchPending = true;
		mHandler.postDelayed(new SearchDelayRunnable(this), 100L);
	}

	final void handleBackAction() {
		// A visible search bar means back only closes the search, with the same steps as
		// cancelSearch. Here the follow-up runnable is posted to the list view without a delay.
		if (searchBar.getVisibility() == View.VISIBLE) {
			mIndex = 1;
			personListFrame.setVisibility(View.VISIBLE);
			searchBar.setVisibility(View.GONE);
			searchResultList.setVisibility(View.GONE);
			hideKeyboard();
			AppEnvironment
					.getInstance()
					.putBoolean(contactsAppSettings.getUserKey(),
							"sreach_select_keyboard",
							keyboardPrefShown);
			keyboardPrefCurrent = keyboardPrefShown;

			personListView.post(new BackSearchRunnable(this));
		} else if (mUri != null && mUri.toString().startsWith("cloudhub://share")) {
			// 分享跳出该界面
			sendBroadcast(new Intent("light_app_share"));
			// A share launch sends "light_app_share", returns home, and closes.
			// registerShareReceiver also listens for this action.
			HomeMainFragmentActivity.backToHome();
			finish();
		} else {
			finish();
		}
	}

	/**
	 * 查询联系人过滤
	 */
	private boolean isContactExcluded(ContactSearchItem contact) {
		// Returns true when a search hit must be hidden. A null item is never hidden.
		boolean isExcluded = false;
		if (contact != null) {
			ContactPerson contactPerson = Cache
					.getPersonDetail(contact.getId());
			// Without the external flag and with a cached detail, the signed-in user is always
			// hidden. Other people go to the presenter's filter.
			if (contactPerson != null && !extFlag) {
				if (contactPerson.id.equals(CurrentUser.get().id)) {
					isExcluded = true;
				} else {
					isExcluded = PersonContactSelectPresenterImpl.isFiltered(contactPerson);
				}
			} else {
				// A missing cached detail or a set external flag sends the detail, possibly null,
				// straight to the presenter's filter.
				isExcluded = PersonContactSelectPresenterImpl.isFiltered(contactPerson);
			}

		}
		return isExcluded;
	}

	private void applyUiInfo(PersonContactUiInfo info) {
		// A null info changes nothing. Each section is shown or hidden from its own flag, while
		// the title and button text change only when the given text is non-empty.
		if (info != null) {
			// 显示通讯录好友布局
			if (info.isShowMobileContactView()) {
				mobileContactsLayout2.setVisibility(View.VISIBLE);
				mobileContactsDivider.setVisibility(View.VISIBLE);
			} else {
				mobileContactsLayout2.setVisibility(View.GONE);
			}
			// 显示组织机构布局
			if (info.isShowOrganizationView()) {
				orgLayout.setVisibility(View.VISIBLE);
				// This step is posted to the decor view, so OrganizationShowRunnable runs after
				// the current layout pass.
				getWindow().getDecorView().post(new OrganizationShowRunnable(this));
			} else {
				orgLayout.setVisibility(View.GONE);
			}
			// 显示外部好友布局
			if (info.isShowExtraFriendView()) {
				outsideFriendsView.setVisibility(View.VISIBLE);
				outsideFriendDivider.setVisibility(View.VISIBLE);
			} else {
				outsideFriendsView.setVisibility(View.GONE);
				outsideFriendDivider.setVisibility(View.GONE);
			}
			// 显示文件传输助手布局
			if (info.isShowFileHelperView()) {
				fileHelperLayout.setVisibility(View.VISIBLE);
				mHeaderLayout.findViewById(R.id.item_public_divider).setVisibility(View.VISIBLE);
				mHeaderLayout.findViewById(R.id.show_filehelper_line).setVisibility(View.VISIBLE);
			} else {
				fileHelperLayout.setVisibility(View.GONE);
				mHeaderLayout.findViewById(R.id.item_public_divider).setVisibility(View.GONE);
				mHeaderLayout.findViewById(R.id.show_filehelper_line).setVisibility(View.GONE);
			}
			// 显示群组布局
			if (info.isShowGroupView()) {
				groupChatLayout.setVisibility(View.VISIBLE);
			} else {
				groupChatLayout.setVisibility(View.GONE);
			}
			// title设置
			if (!StringUtils.isEmpty(info.getTitle())) {
				mTitleBar.setTopTitle(info.getTitle());
			}
			// 底部按钮title设置
			if (!StringUtils.isEmpty(info.getBottomBtnText())) {
				// Stores the text so later updateConfirmButton calls append the count to the new
				// label.
				bottomBtnText = info.getBottomBtnText();
				confirmButton.setText(bottomBtnText);
			}
		}
	}

	/**
	 * 更新底部确认按钮
	 */
	private void updateConfirmButton(List<ContactPerson> selectedPersons) {

		// The button is enabled only when someone is chosen. For example, with the default label
		// and three people chosen it reads "开始(3)" and is enabled; with zero it reads "开始" and is
		// disabled.
		if (selectedPersons != null) {
			if ("bottom_right".equals("bottom_right")) {
				if (selectedPersons.size() > 0) {
					confirmButton.setEnabled(true);
					confirmButton.setText(bottomBtnText + "(" + selectedPersons.size() + ")");
				} else {
					confirmButton.setEnabled(false);
					confirmButton.setText(bottomBtnText + "");
				}
			} else if ("bottom_right".equals("top_right")) {
				mTitleBar.setRightBtnText(bottomBtnText + "(" + selectedPersons.size() + ")");
				mTitleBar.setRightBtnEnable(true);
			}


		} else {
			// A null list resets the label and disables confirmation, just like an empty
			// selection.
			if ("bottom_right".equals("bottom_right")) {
				confirmButton.setText(bottomBtnText);
				confirmButton.setEnabled(false);
			} else if ("bottom_right".equals("top_right")) {
				mTitleBar.setRightBtnText(bottomBtnText);
				mTitleBar.setRightBtnEnable(false);
			}

		}
	}

	private void initViews() {
		confirmButton = (TextView) findViewById(R.id.confirm_btn);
		confirmButton.setText(bottomBtnText);
		personListFrame = (FrameLayout) findViewById(R.id.person_list_frame);
		searchBar = (LinearLayout) findViewById(R.id.search_bar);
		searchBar.setVisibility(View.GONE);
		searchCancelButton = (TextView) findViewById(R.id.searchBtn);
		searchCancelButton.setText(R.string.btn_cancel);
		searchClearButton = (ImageView) findViewById(R.id.search_header_clear);
		personListView = (IndexableListView) findViewById(R.id.person_list_view);
		personListView.setFastScrollEnabled(true);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The header is inflated without a parent. It is added below as a list header, so it
		// scrolls with the contacts.
		mHeaderLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.person_contacts_select_header_xt, null);
		headerRootLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.personselect_header_root);
		searchHeaderLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.search_header);
		orgLayout = (LinearLayout) mHeaderLayout
				.findViewById(R.id.message_lxr_organization_layout);

		groupChatLayout = (LinearLayout) mHeaderLayout
				.findViewById(R.id.message_lxr_huihua_layout);
		mobileContactsDivider = mHeaderLayout.findViewById(R.id.ll_to_mobile_contacts_divider);
		outsideFriendsView = mHeaderLayout.findViewById(R.id.ll_outside_friends);
		outsideFriendDivider = (LinearLayout) mHeaderLayout
				.findViewById(R.id.item_outsidefriend_divider);
		// The outside-friends entry starts visible only for the external-friend flow. applyUiInfo
		// may later override this.
		outsideFriendsView.setVisibility(fromExtFriend ? View.VISIBLE : View.GONE);
		outsideFriendDivider.setVisibility(fromExtFriend ? View.VISIBLE : View.GONE);
		fileHelperLayout = (LinearLayout) mHeaderLayout
				.findViewById(R.id.message_lxr_filehelper_layout);
		mobileContactsLayout2 = (LinearLayout) mHeaderLayout
				.findViewById(R.id.ll_to_mobile_contacts);


		unallotTitleLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_unallot_persons_title);
		unallotTipsText = (TextView) mHeaderLayout.findViewById(R.id.tv_person_tips);


		// Passing false makes the header unselectable, so row clicks on it do not reach the item
		// listener.
		personListView.addHeaderView(mHeaderLayout, null, false);
		searchHeaderEdit = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);
		noPersonLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.no_person_list_header);
		noPersonAddButton = (Button) mHeaderLayout.findViewById(R.id.no_person_add);
		searchResultList = (ListView) findViewById(R.id.person_select_list_view);
		bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
		searchEditText = (EditText) findViewById(R.id.txtSearchedit);

		shareSearchPopup = new SearchBarView(this, null, searchEditText,
				"发起群组搜索", false);
		//mobileContactsSelector布局
		mobileSelectorView = mHeaderLayout.findViewById(R.id.ly_mobilecontact_selector);
		mobileDivideLine = (TextView) mHeaderLayout.findViewById(R.id.tv_divide_line_mobilecontact_selector);
		wechatInviteLayout = (RelativeLayout) mHeaderLayout.findViewById(R.id.ll_wechat_invite);
		mobileContactsLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_mobile_contacts);
		phoneInviteLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_input_phoneinvite);
		//创建群组的插入一个mobileSelector布局
		if (fromCreateGroupChat) {
			// The phone and WeChat invite block appears only when creating a group chat.
			mobileSelectorView.setVisibility(View.VISIBLE);
			mobileDivideLine.setVisibility(View.VISIBLE);
		} else {
			mobileSelectorView.setVisibility(View.GONE);
			mobileDivideLine.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(fromTypeKey)) {
			if (TextUtils.equals("is_from_select_major", fromTypeKey)) {
				mTitleBar.setTopTitle("选择主管");
			}
		}
		//相应的隐藏微信邀请布局
		if ((fromGroupAddPersons && chatGroup == null) || (chatGroup != null && chatGroup.groupType == 1)) {
			// WeChat invite is hidden when adding people with no group object, or when the group's
			// type is 1.
			wechatInviteLayout.setVisibility(View.GONE);
		}
		parseUiInfo(intent);
	}

	private void bindClickListeners() {

		searchHeaderLayout.setOnClickListener(this);
		searchClearButton.setOnClickListener(this);
		searchCancelButton.setOnClickListener(this);
		orgLayout.setOnClickListener(this);
		groupChatLayout.setOnClickListener(this);
		outsideFriendsView.setOnClickListener(this);
		fileHelperLayout.setOnClickListener(this);
		mobileContactsLayout2.setOnClickListener(this);
		wechatInviteLayout.setOnClickListener(this);
		mobileContactsLayout.setOnClickListener(this);
		phoneInviteLayout.setOnClickListener(this);
		// Touches on the search results go to SearchListTouchListener.
		searchResultList.setOnTouchListener(listTouchListener);

		//部门和联系人列表条目点击
		personListView.setOnItemClickListener(new PersonItemClickListener(this));
		//底部头像列表点击
		selectedPersonsList.setOnItemClickListener(new SelectedPersonClickListener(this));

		// bindSearchListeners, called next, sets NoPersonAddClickListener on this same button. A
		// view keeps one click listener, so that one wins.
		noPersonAddButton.setOnClickListener(this);
		bindSearchListeners();
	}

	private void readIntentExtras() {
		// Every field read here feeds initViews and setupAdapters, so this must run before them.
		intent = getIntent();
		if (intent != null) {
			mUri = intent.getData();
			fromExtFriend = intent.getBooleanExtra(
					"intent_extra_extfriend", false);
			groupId = intent.getStringExtra("intent_extra_groupid");
			fromChatting = intent.getBooleanExtra(
					"intent_extra_from_chatting", false);
			fromDeptAddPeople = intent.getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
			fromAssignLeader = intent.getBooleanExtra("intent_is_from_assign_leader", false);
			// Null when the extra is absent. It is only passed on when assigning a leader.
			leaderIdList = (ArrayList<String>) intent.getSerializableExtra("intent_leaderid_list");
			shareToOther = intent.getBooleanExtra("share_to_other", false);
			fromCreateGroupChat = intent.getBooleanExtra("is_from_create_groupchat", false);
			fromGroupAddPersons = intent.getBooleanExtra("is_from_group_add_persons", false);
			chatGroup = (Group) intent.getSerializableExtra("chatsetting_group");
			fromNewMsgFragment = intent.getBooleanExtra("is_new_msg_fragment_to_select", false);
			intentExtras = intent.getExtras();
			if (intentExtras != null) {
				fromTypeKey = intentExtras.getString("intent_is_from_type_key");

			}
		}
	}

	/**
	 * 初始化presenter
	 */
	private void initPresenter() {
		// The presenter gets the user tag set in setupAdapters, so this must follow it. Its
		// setters run before start so the first pass sees fromQuitAdmin and the intent.
		selectPresenter = new PersonContactSelectPresenterImpl(this,currentUserTag);
		selectPresenter.attachView(this);
		selectPresenter.setFromQuitAdmin(fromQuitAdmin);
		selectPresenter.setIntent(getIntent());
		selectPresenter.start();
	}

	private void registerShareReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("light_app_share");
		intentFilter.addAction("light_app_share_cancel");
		intentFilter.addAction("please_finish_yourself");
		intentFilter.addAction("com.galvonex.share.invitejoingroup");
		// Registered first in onCreate and unregistered in onDestroy, so the two calls stay paired
		// for the activity's lifetime.
		registerReceiver(shareReceiver, intentFilter);
	}

	/**
	 * Field initializers like this one run before onCreate, so the receiver and listeners exist
	 * when the setup methods use them.
	 */
	BroadcastReceiver shareReceiver = new ShareBroadcastReceiver(this);

	View.OnClickListener confirmClickListener = new ConfirmClickListener(this);

	private void parseUiInfo(Intent intent) {
		if (intent != null) {
			//这些都要在initView 之后执行，因为有些索引在initView中才被实例化。
			selectUiInfo = (PersonContactUiInfo) intent
					.getSerializableExtra("intent_personcontact_select_personcontactuiinfo");
			applyUiInfo(selectUiInfo);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(this.INPUT_METHOD_SERVICE);
		View focusedView = getCurrentFocus();
		// Hiding needs a window token, so nothing happens when no view has focus or the input
		// service is inactive.
		if (focusedView != null) {
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
			}
		}
	}

	View.OnTouchListener listTouchListener = new SearchListTouchListener(this);

	@Override
	public void setGroup(Group group) {
		this.pendingGroup = group;
	}

	@Override
	public void onPersonClick(String contactId, ContactPerson contactPerson, int type, boolean isPerson, int selectPosition) {
		selectPresenter.selectPerson(contactId, contactPerson, type, isPerson, selectPosition);
	}

	@Override
	public void onSelectionChanged(List<ContactPerson> dataBeans, List<String> dataKeys, int type) {
		//添加选中的人
		if (dataBeans != null && selectedPersons != null) {

			// Refilled in place, so the list object given to the adapters in setupAdapters keeps
			// its identity before they are notified.
			selectedPersons.clear();
			selectedPersons.addAll(dataBeans);
			if (selectedAdapter != null) {
				selectedAdapter.notifyDataSetChanged();
			}
		}
		if (dataKeys != null && this.selectedIds != null) {
			this.selectedIds.clear();
			this.selectedIds.addAll(dataKeys);
		}
		// The confirm button follows every selection change. For example, two people chosen with
		// label "开始" gives "开始(2)".
		updateConfirmButton(selectedPersons);
		//刷新适配器
		if (type == 1) {
			// Type 1 refreshes the contact list and type 2 the search results, matching the
			// meaning of mIndex.
			if (personAdapter != null) {
				personAdapter.notifyDataSetChanged();
			}
		} else if (type == 2) {
			if (searchResultAdapter != null) {
				searchResultAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onGroupReady(Group group,boolean finishOnly) {
		// finishOnly closes the picker without opening a chat. Otherwise a new chat screen opens
		// for the created group and the picker closes.
		if(finishOnly){
			finish();
		}else {
			Intent intent = new Intent();
			intent.setClass(this, ChatActivity.class);
			intent.putExtra("isCreate",true);
			intent.putExtra("groupId", group.groupId);
			intent.putExtra("header", group);
			intent.putExtra("title", group.groupName);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onForward(Intent intent, Group selGroup, int destType, String msgId, boolean isForward) {
		// A fresh helper is attached to this activity for each forward call.
		ChatSettingHelper chatSettingHelper = new ChatSettingHelper();
		chatSettingHelper.attach(this);
		chatSettingHelper.forward(intent, selGroup, destType, msgId, isForward);
	}

	@Override
	public boolean isKeyboardShown() {
		return KeyboardUtils.isKeyboardShown(this);
	}

	/**
	 * 获取UI信息
	 */
	@Override
	public void onUiInfoChanged(PersonContactUiInfo uiInfo) {
		applyUiInfo(uiInfo);
	}
	/**
	 * 按关键字过滤联系人
	 */
	@Override
	public void filterContacts(String query) {
		if (personAdapter != null) {
			// An empty query leaves the previous keyword in place. A non-empty one resets the
			// adapter so the list rebuilds with the filter.
			if (!StringUtils.isEmpty(query)) {
				personAdapter.setKeyword(query);
				personListView.setAdapter(personAdapter);
			}
		}
	}

	/**
	 是否显示右侧的黑色快速定位条
	 */
	@Override
	public void showFastScroll(boolean isShow) {
		if (isShow) {
			personListView
					.setFastScrollEnabled(true);
		} else {
			personListView
					.setFastScrollEnabled(false);
		}
	}

	/**
	 是否隐藏头部布局
	 */
	@Override
	public void hideHeader(boolean isHide) {
		if (isHide) {
			headerRootLayout.setVisibility(View.GONE);
		} else {
			headerRootLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setExtFlag(boolean isResult) {
		extFlag = isResult;
	}

	@Override
	public void showFileHelper(boolean isShow) {
		if (isShow) {
			fileHelperLayout.setVisibility(View.VISIBLE);
			mHeaderLayout.findViewById(R.id.item_public_divider).setVisibility(View.VISIBLE);
			mHeaderLayout.findViewById(R.id.show_filehelper_line).setVisibility(View.VISIBLE);
		} else {
			fromChatting = true;
			fileHelperLayout.setVisibility(View.GONE);
			mHeaderLayout.findViewById(R.id.item_public_divider).setVisibility(View.GONE);
			mHeaderLayout.findViewById(R.id.show_filehelper_line).setVisibility(View.GONE);
		}
	}

	@Override
	public void showUnallotTips(String tips) {
		if (!StringUtils.isEmpty(tips)) {
			// Non-empty tips show the unassigned-department title and its text.
			unallotTitleLayout.setVisibility(View.VISIBLE);
			unallotTipsText.setVisibility(View.VISIBLE);
			unallotTipsText.setText(tips);
		} else {
			// Empty tips hide only the title layout. The tip text keeps whatever visibility it
			// had.
			unallotTitleLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// fromQuitAdmin is already set here because onCreate reads it before calling
		// super.onCreate.
		if (fromQuitAdmin) {
			mTitleBar.setTopTitle("设置管理员");
		} else {
			mTitleBar.setTopTitle("选择联系人");
		}
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopLeftClickListener(new TitleBackClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is handed to the presenter, which owns the flows started from this screen.
		selectPresenter.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void showToast(String message) {
		ToastUtils.showToast(this, message);
	}

	@Override
	public void finish() {
		// Persists the keyboard preference and sets the slide-out animation on each normal close.
		// superFinish skips both steps.
		AppEnvironment.getInstance().putBoolean(contactsAppSettings.getUserKey(), "sreach_select_keyboard", keyboardPrefShown);
		overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_outside_friends:
				selectPresenter.openOutsideFriends(this);
				break;
			case R.id.ll_wechat_invite:
				if (fromNewMsgFragment) {
					AnalyticsTracker.trackEvent(mContext, "newsession_add_type", "微信邀请");
				}
				if (chatGroup != null) {
					if (chatGroup.isExtGroup()) {
						selectPresenter.inviteByWechat(chatGroup, chatGroup.isExtGroup());
						if (fromGroupAddPersons) {
							AnalyticsTracker.trackEvent(mContext, "session_ext_add_type", "微信邀请");
						}
					} else {
						if (fromGroupAddPersons) {
							AnalyticsTracker.trackEvent(mContext, "session_add_type", "微信邀请");
						}

						// Picks the participant who is not the signed-in user. For ids [me, bob]
						// or [bob, me] this gives bob. A null participant list gives null.
						String otherId = chatGroup.paticipantIds == null ? null
								: TextUtils.equals(CurrentUser.get().id, chatGroup.paticipantIds.get(0))
								? chatGroup.paticipantIds.get(1) : chatGroup.paticipantIds.get(0);
						selectPresenter.inviteGroupByWechat(chatGroup.groupId, otherId);
					}
				} else {
					// Without a chat group, the invite uses the group the presenter stored through
					// setGroup, which may still be null.
					selectPresenter.inviteByWechat(pendingGroup, false);
				}

				break;
			case R.id.ll_mobile_contacts:
				if (fromNewMsgFragment) {
					AnalyticsTracker.trackEvent(mContext, "newsession_add_type", "通讯录邀请");
				}
				// The analytics event is chosen by the group kind, but only when adding people to
				// an existing group.
				selectPresenter.inviteFromMobileContacts();
				if (chatGroup != null && fromGroupAddPersons) {
					if (chatGroup.isExtGroup()) {
						AnalyticsTracker.trackEvent(mContext, "session_ext_add_type", "通讯录邀请");
					} else {
				AnalyticsTracker.trackEvent(mContext, "session_add_type", "通讯录邀请");
					}
				}
				break;
			case R.id.ll_input_phoneinvite:
				if (fromNewMsgFragment) {
					AnalyticsTracker.trackEvent(mContext, "newsession_add_type", "手机号邀请");
				}
				selectPresenter.inviteByPhoneNumber();
				if (chatGroup != null && fromGroupAddPersons) {
					if (chatGroup.isExtGroup()) {
						AnalyticsTracker.trackEvent(mContext, "session_ext_add_type", "手机号邀请");
					} else {
				AnalyticsTracker.trackEvent(mContext, "session_add_type", "手机号邀请");
					}
				}
				break;
			case R.id.searchBtn:
				cancelSearch();
				break;
			case R.id.search_header_clear:
				clearSearchText();
				break;
			case R.id.search_header:
				showSearchInput();
				break;
			case R.id.message_lxr_filehelper_layout:
				selectPresenter.openFileHelper(this);
				break;
			case R.id.ll_to_mobile_contacts:
				selectPresenter.openMobileContacts(this);
				break;
			case R.id.message_lxr_organization_layout:
				if (shareToOther && mContext != null) {
					AnalyticsTracker.trackEvent(mContext, "forward_org_structure");
				}
				selectPresenter.openOrganization(this);
				break;
			case R.id.message_lxr_huihua_layout:
				if (shareToOther && mContext != null) {
					AnalyticsTracker.trackEvent(mContext, "forward_group");
				}
				selectPresenter.openGroupList(this, shareToOther);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the title bar and presenter see the quit-admin mode from
		// the start.
		fromQuitAdmin = getIntent().getBooleanExtra("key_from_quit", false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_xtperson_contacts_select);
		initActionBar(this);
		mContext = this;
		registerShareReceiver();
		// The order matters: the extras feed the views, the views feed the adapters, the adapters
		// set the user tag the presenter needs, and the click bindings need the selected-person
		// strip found in setupAdapters.
		readIntentExtras();
		initViews();
		setupAdapters();
		initPresenter();
		bindClickListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering and releasing the loader rely on registerShareReceiver and setupAdapters
		// having run in onCreate.
		unregisterReceiver(shareReceiver);
		contactLoader.release();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (selectPresenter != null) {
			selectPresenter.destory();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and routed to handleBackAction. Other keys fall through to the
		// base class.
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				handleBackAction();
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		EContactApplication.onActivityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EContactApplication.onActivityResumed();
	}

	@Override
	public void onSearchResult(List<ContactSearchItem> contactSearchItems, String query) {
		/*排除当前登录用户及被过滤的联系人*/
		List<ContactSearchItem> realSearchItems = new LinkedList<ContactSearchItem>();
		// Expects a non-null list. Each item is checked with isContactExcluded before it is kept.
		for (ContactSearchItem contactSearchItem : contactSearchItems) {
			if (!isContactExcluded(contactSearchItem)) {
				realSearchItems.add(contactSearchItem);
			}
		}
		// Results are posted to mHandler and applied by SearchResultRunnable.
		mHandler.post(new SearchResultRunnable(this, realSearchItems, query));
		LogHelper.e("T9", "Search Error==" + searchPending);
		// A delayed search is scheduled only when none is pending. hideSearchResult clears the
		// flag.
		if (!searchPending) {
			scheduleSearch();
		}
	}

	@Override
	public void onContactsLoaded(List<ContactPerson> dataBeans) {
		// Refills the list object shared with personAdapter, then notifies it. A null list changes
		// nothing.
		if (dataBeans != null && contactItems!= null) {
			contactItems.clear();
			contactItems.addAll(dataBeans);
			personAdapter.notifyDataSetChanged();
		} else if (dataBeans == null && selectUiInfo == null && CurrentUser.get().isAdmin()) {
		}
	}

}
