/*
 * Shows a group's or public account's to-do messages in a list, with a grid of public-account
 * entries that slides down as a filter panel. onCreate reads the target from intent extras or from
 * the launch URI, resolves the person and group from caches, fills the adapter with one cached
 * page and schedules a delayed load on the handler. onResume registers message-event listeners
 * through ListenerRegistry, which also starts a background load, and onPause and onDestroy
 * unregister them. Incoming batches are posted to the list view, and activityReady lets the
 * lifecycle methods skip work after an early onCreate return. finish hands the group id, title and
 * last message back to the caller.
 */
package com.dornemex.eas.eclite.ui;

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
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dao.GroupDao;
import com.melvenix.android.image.ImageLoadOptions;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ChatMessageAdapter;
import com.melvenix.android.ui.view.FooterView;
import com.melvenix.android.ui.view.MsgTipBubble;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.util.ChatMediaHelper;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.TodoStatusManager;
import com.melvenix.client.R;
import com.melvenix.android.data.prefs.AppSettings;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.event.MsgEventCenter;
import com.dornemex.eas.eclite.event.MsgEventListener;
import com.dornemex.eas.eclite.message.DeleteMsgRequest;
import com.dornemex.eas.eclite.message.DeleteMsgResponse;
import com.dornemex.eas.eclite.message.MessageBatch;
import com.dornemex.eas.eclite.message.MessageSyncResult;
import com.dornemex.eas.eclite.message.openapi.LightAppTokenRequest;
import com.dornemex.eas.eclite.message.openapi.LightAppTokenResponse;
import com.dornemex.eas.eclite.model.AppInfo;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgParam;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.model.TodoStatusItem;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.NetConstants;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.utils.DensityUtils;
import com.dornemex.eas.eclite.ui.utils.LogHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.widget.BottomPopupWindow;
import com.dornemex.xuntong.lightapp.runtime.LightAppRuntime;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import com.melvenix.android.util.ToastUtils;

public class ChatMsgTodoActivity extends SwipeBackActivity {

	final Handler handler;

	String publicId;
	String groupId;
	String msgId;
	String userId;
	private ContactPerson personDetail;
	private String tag;
	String title;

	private Uri mUri;

	ChatMessageAdapter chatAdapter;
	ListView listView;

	private ChatMediaHelper mediaHelper = null;

	private MsgTipBubble popupHelper = null;

	private GridViewWithHeaderAndFooter gridView;

	/**
	 * Page size for cache reads; onCreate and the back-key reset both pass it as a string to
	 * Cache.loadMsgFromCache.
	 */
	private final int pageSize = 20;

	String lastUpdateTime;

	public int loadedStart;
	public int loadedEnd;

	Group group;
	public String pendingKey;

	public List<MsgItem> messageList;

	private String publicUserAvatar;

	FooterView loadMoreFooter;

	private boolean activityReady = false;

	/**
	 * Set to pageSize after the first cache read even when fewer items come back, but to the real
	 * item count on the back-key reset.
	 */
	int loadedCount = 0;
	int unreadCount = 0;

	public MessageBatch pendingMessageBatch = null;
	public boolean loadingTodo = false;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private Animation fadeAnimation;

	ListenerRegistry listenerRegistry = new ListenerRegistry();

	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public ChatMsgTodoActivity() {
		super();
		handler = new TodoUiHandler(this);
	}

	/**
	 * Ignores null so a failed lookup never clears the current group; otherwise it replaces the
	 * group and posts a GroupRefreshTask so the refresh runs on the handler after the assignment.
	 */
	final void updateGroup(final Group newGroup) {
		if (newGroup == null) {
			return;
		}

		group = newGroup;
		handler.post(new GroupRefreshTask(this));
	}

	/**
	 * Delays DelayedLoadTask by 300 ms; onCreate calls it before initGrid and the cache read.
	 */
	final void scheduleLoad() {
		handler.postDelayed(new DelayedLoadTask(this), 300);
	}

	final void refreshTodoStatus() {

		// No messages returns without notifying the adapter; an empty status list still reaches
		// notifyDataSetChanged.
		if (chatAdapter.getMessages() == null || chatAdapter.getMessages().isEmpty()) {
			return;
		}
		List<TodoStatusItem> status = TodoStatusManager.getInstance().getStatusList();
		if (status != null && !status.isEmpty()) {
			for (TodoStatusItem st : status) {
				for (MsgItem item : chatAdapter.getMessages()) {
					if ("pubacc".equals(st.msgFrom)) {
						if (item.sourceMsgId.equals(st.msgId)) {
							item.mTodoStatusItem = st;
							break;
						}
					} else {
						if (item.msgId.equals(st.msgId)) {
							item.mTodoStatusItem = st;
							break;
						} else if (st.msgId.equals(TodoStatusManager.getTodoMsgId(item))) {
							item.mTodoStatusItem = st;
							break;
						}
					}
				}
			}
			TodoStatusManager.getInstance().clear();
		}
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a synthetic item with one param carrying a fixed local appid and title; the grid
	 * adapter checks that appid to show a built-in icon instead of loading picUrl.
	 */
	private MsgItem createMentionItem() {
		MsgItem item = new MsgItem();
		item.param = new ArrayList<MsgParam>(1);
		MsgParam paramItem = new MsgParam();
		paramItem.appid = "kingdee_local_at_app";
		paramItem.title = "@提及";
		item.param.add(paramItem);

		return item;
	}

	/**
	 * Acts only for a launch URI with this chat scheme prefix and a non-empty token: it forwards
	 * the URI to DialogShareSuccessActivity with a fade and returns true, so onKeyDown consumes
	 * the back key. Every other case returns false.
	 */
	final boolean handleCloudhubLink() {

		if (mUri != null && mUri.toString().startsWith("cloudhub://chat")) {
			String token = SchemeUtil.getQueryParameter(mUri, "token");
			if (!TextUtils.isEmpty(token)) {
				Intent intent = new Intent();
				intent.setData(mUri);
				intent.setClass(ChatMsgTodoActivity.this, DialogShareSuccessActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				return true;
			}
		}
		return false;
	}

	final void showNetworkUnavailable() {
		ToastUtils.showToast(this, "网络连接不可用，请稍候重试");
	}

	/**
	 * Types 2 and 1 are tested before isPublicAccount, so either type gets its own label; a group
	 * that matches none of the three sends no event.
	 */
	private void reportSessionOpen() {

		if (group != null) {
			if (group.groupType == 2) {
				AnalyticsTracker.trackEvent(this, "session_open", "多人消息");
			} else if (group.groupType == 1) {
				AnalyticsTracker.trackEvent(this, "session_open", "单人消息");
			} else if (group.isPublicAccount()) {
				AnalyticsTracker.trackEvent(this, "session_open", "公共号消息");
			}
		}
	}

	private static AppSettings sessionProvider = AppSettings.getInstance();

	/**
	 * Removes only the first item whose first param title equals the fixed string, then stops;
	 * items with null or empty params are skipped, and a null or empty list is left as is.
	 */
	private void removeRedPacketItem(List<MsgItem> items) {
		if (items == null || items.isEmpty()) {
			return;
		}

		for (int i = 0; i < items.size(); i++) {
			MsgItem item = items.get(i);
			if (item.param != null && !item.param.isEmpty() && "微信红包".equals(item.param.get(0).title)) {
				items.remove(i);
				return;
			}
		}
	}

	/**
	 * loadPubaccMsgs must return a modifiable list, since the mention item is inserted at index 0
	 * and one item may be removed. The adapter receives this same list instance, so later in-place
	 * changes show up through notifyDataSetChanged.
	 */
	private void initGrid() {
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.user_main_gridview);
		View addHeadV = LayoutInflater.from(this).inflate(R.layout.act_public_subscription_gridtop, null);
		gridView.addHeaderView(addHeadV, null, false);

		pubAccountItems = TodoMsgStatusCacheItem.loadPubaccMsgs();

		if (mentionItem == null) {
			mentionItem = createMentionItem();
		}
		// Inserted before removeRedPacketItem runs; its title differs from the removed title, so
		// the mention entry always stays first.
		pubAccountItems.add(0, mentionItem);
		removeRedPacketItem(pubAccountItems);
		filterView = findViewById(R.id.ll_filter);
		filterAnimationView = findViewById(R.id.ll_filter_animation);
		filterView.setOnClickListener(new FilterBackgroundClickListener(this));

		gridAdapter = new PubAccountGridAdapter(this, pubAccountItems);
		gridView.setAdapter(gridAdapter);
	}

	View filterView;
	View filterAnimationView;
	View networkFailedView;

	/**
	 * When the panel is hidden, rebuilds pubAccountItems in place (mention item first, then cached
	 * items, minus the first fixed-title match) so gridAdapter, which holds the same list, shows
	 * the new contents. It then shows both views and slides the inner one in. When the panel is
	 * visible, it delegates to hideFilter.
	 */
	final void toggleFilter() {
		if (filterView.getVisibility() == View.GONE) {

			AnalyticsTracker.trackEvent(this, "todo_select");

			List<MsgItem> items = TodoMsgStatusCacheItem.loadPubaccMsgs();
			if (mentionItem == null) {
				mentionItem = createMentionItem();
			}
			if (pubAccountItems == null) {
				pubAccountItems = new ArrayList<MsgItem>();
			} else {
				pubAccountItems.clear();
			}
			pubAccountItems.add(0, mentionItem);

			if (items != null) {
				pubAccountItems.addAll(items);
			}
			removeRedPacketItem(pubAccountItems);
			gridAdapter.notifyDataSetChanged();
			filterView.setVisibility(View.VISIBLE);
			filterAnimationView.setVisibility(View.VISIBLE);
			// Created once on first use and reused, with its listener attached at creation.
			if (slideInAnimation == null) {
				// Moves from one own-height above (y -1) to its place (y 0) over 200 ms, so the
				// panel drops in from the top.
				slideInAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
				slideInAnimation.setAnimationListener(new FilterSlideInListener(this));
				slideInAnimation.setDuration(200);
			}
			filterAnimationView.startAnimation(slideInAnimation);
		} else {
			hideFilter();
		}
	}

	/**
	 * Slides the inner view up by its own height over 200 ms; hiding the views is left to
	 * FilterSlideOutListener when the animation ends.
	 */
	final void hideFilter() {
		if (slideOutAnimation == null) {
			slideOutAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
			slideOutAnimation.setAnimationListener(new FilterSlideOutListener(this));
			slideOutAnimation.setDuration(200);
		}
		filterAnimationView.startAnimation(slideOutAnimation);
	}

	/**
	 * Fades the outer filter view from opaque to transparent in 100 ms; FilterFadeOutListener
	 * handles the end of the fade.
	 */
	final void fadeOutFilter() {
		if (fadeAnimation == null) {
			fadeAnimation = new AlphaAnimation(1, 0);
			fadeAnimation.setAnimationListener(new FilterFadeOutListener(this));
			fadeAnimation.setDuration(100);
		}
		filterView.startAnimation(fadeAnimation);
	}

	/**
	 * Title of the chosen grid entry; the grid checks the entry whose title equals it, and a
	 * non-empty value makes the back key reset the list instead of leaving.
	 */
	String filterKeyword;
	PubAccountGridAdapter gridAdapter;
	List<MsgItem> pubAccountItems;

	MsgItem mentionItem;

	public void dismissTodoItem(final MsgItem item) {

		if (item == null) {
			return;
		}

		ApiRequest.execute(null, new TodoDismissTask(this, item));
		chatAdapter.removeMsg(item);
		DeleteMsgRequest dreq = new DeleteMsgRequest();
		dreq.setGroupId(groupId);
		dreq.setMsgId(item.msgId);
		dreq.setPublicId(publicId);
		HttpClient.send(dreq, new DeleteMsgResponse(), new DeleteTodoCallback(this));

	}

	/**
	 * Holds the listener instances so registering and unregistering use the same objects. active
	 * is true between register and unregister; loading is cleared whenever a batch or sync result
	 * arrives. Only one of msgListener and pubMsgListener is registered, chosen by whether
	 * publicId is empty.
	 */
	class ListenerRegistry {
		AtomicBoolean active;
		AtomicBoolean loading;

		MsgEventListener msgListener;
		MsgEventListener pubMsgListener;
		MsgEventListener statusListener;

		ChatMsgTodoActivity owner() {
			return ChatMsgTodoActivity.this;
		}

		private ListenerRegistry() {
			super();
			active = new AtomicBoolean(true);
			loading = new AtomicBoolean(false);
			msgListener = new GroupMessageListener(this);
			pubMsgListener = new GroupMessageListener(this);
			statusListener = new TodoStatusListener(this);
		}

		/**
		 * Drops the result when it failed, the list is null or empty, or it names another group; a
		 * result with a null group id is accepted. Otherwise it posts ShowMessageBatchTask to the
		 * list view with the list parameter, not the activity field of the same name.
		 */
		void handleMessageBatch(final MessageBatch mb, final List<MsgItem> pendingMessageBatch) {
			loading.set(false);

			if (!mb.isSuccess() || pendingMessageBatch == null || pendingMessageBatch.size() == 0
					|| (mb.getGroupId() != null && !mb.getGroupId().equals(groupId))) {
				return;
			}

			if (pendingMessageBatch.isEmpty()) {
				return;
			} else {
				listView.post(new ShowMessageBatchTask(this, pendingMessageBatch));
			}

		}

		/**
		 * Filters exactly like handleMessageBatch, but also stores the unread count and update
		 * time, so these fields change only for accepted results.
		 */
		void handleMessageSync(final MessageSyncResult result, final List<MsgItem> pendingMessageBatch) {
			loading.set(false);

			if (!result.isSuccess() || pendingMessageBatch == null || pendingMessageBatch.size() == 0
					|| (result.getGroupId() != null && !result.getGroupId().equals(groupId))) {
				return;
			}

			unreadCount = result.getUnreadCount();
			lastUpdateTime = result.getUpdateTime();

			if (pendingMessageBatch.isEmpty()) {
				return;
			} else {
				listView.post(new ShowMessageBatchTask(this, pendingMessageBatch));
			}
		}

		/**
		 * Resets MsgEventCenter state before registering, then registers the status listener plus
		 * one message listener and starts LoadGroupMessagesTask in either branch. onResume calls
		 * it, so every resume triggers a load.
		 */
		public void registerListeners() {

			this.active.set(true);
			MsgEventCenter.resetState();
			MsgEventCenter.register(statusListener);
			if (StringUtils.isEmpty(publicId)) {
				MsgEventCenter.register(msgListener);
				ApiRequest.execute(null, new LoadGroupMessagesTask(this));
			} else {
				MsgEventCenter.register(pubMsgListener);
				ApiRequest.execute(null, new LoadGroupMessagesTask(this));
			}
		}

		/**
		 * Must remove the same message listener registerListeners added; the choice depends on
		 * publicId being unchanged between the two calls.
		 */
		public void unregisterListeners() {
			this.active.set(false);
			MsgEventCenter.unregister(statusListener);
			if (StringUtils.isEmpty(publicId)) {
				MsgEventCenter.unregister(msgListener);
			} else {
				MsgEventCenter.unregister(pubMsgListener);
			}
		}
	}

	private boolean firstLoad = true;
	boolean messagesRequested = false;
	boolean scrollPending = false;
	boolean reachedTop = false;
	private BottomPopupWindow loadingDialog;
	public boolean todoMode = false;

	/**
	 * Clears the current group id first in either path. Before activityReady it finishes without a
	 * result; otherwise it always reports unreadCount 0, and after super.finish it updates the
	 * group record with type 3 when publicId is set, else 0.
	 */
	@Override
    public void finish() {
		MsgEventCenter.setCurrentGroupId("");
		if (!activityReady) {
			super.finish();
			return;
		}
		Intent dataIntent = new Intent();
		dataIntent.putExtra("groupId", groupId);
		dataIntent.putExtra("groupName", title);
		dataIntent.putExtra("unreadCount", 0);
        MsgItem last = chatAdapter.getLastMsg();
        if (last != null) {
            dataIntent.putExtra("lastMessageId", last.msgId);
            dataIntent.putExtra("lastMessageSendTime", last.sendTime);
        }
		setResult(RESULT_OK, dataIntent);
		KeyboardUtils.hideSoftInput(this);
		super.finish();

		int groupType = !TextUtils.isEmpty(publicId) ? 3 : 0;
		ActivityNavigator.updateGroupOnExit(this, new GroupDao(this, groupType, publicId), groupId);
    }

    /**
     * The title stays blank until onCreate sets it; the right button gets a 68 dp minimum width
     * converted to pixels.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("");
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText("筛选");
        mTitleBar.getTopRightBtn().setMinimumWidth(DensityUtils.dip2px(this, 68));
        mTitleBar.setTopLeftClickListener(new TitleBackClickListener(this));
        mTitleBar
                .setTopRightClickListener(new TitleFilterClickListener(this));
	}

	/**
	 * With no person detail, sharing is allowed.
	 */
	public boolean canShare() {
		return personDetail == null ? true : personDetail.isCanShare();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fag_xtchat_todomsg);
		initActionBar(this);

		// Stays false until the end of onCreate. finish, onPause, onResume and onDestroy check it
		// to skip work after an early return.
		activityReady = false;

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dornemex.xt.chatactivity_close");
		filter.addAction("light_app_share_chat");
		filter.addAction("com.dornemex.xt.net_state");
		filter.addAction("com.dornemex.network.connect.success");
		filter.addAction("light_app_share");
		filter.addAction("dfine_todomsg_status_changed");
		registerReceiver(stateReceiver, filter);

        // Extras take priority; the launch URI is read only when there are none, and a missing URI
        // ends the activity through super.finish, bypassing this class's finish.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("groupId");
            msgId = bundle.getString("msgId");
            MsgEventCenter.setCurrentGroupId(groupId);
            publicId = bundle.getString("publicId");
            userId = bundle.getString("userId");
            publicUserAvatar = bundle.getString("publicUserAvatar");
            personDetail = (ContactPerson) bundle.getSerializable("personDetail");
            tag = bundle.getString("tag");
            title = bundle.getString("title");
        } else {
            mUri = getIntent().getData();
            if (mUri == null) {
                super.finish();
                return;
            }
            SchemeUtil.handleScheme(this);
            userId = SchemeUtil.getQueryParameter(getIntent().getData(), "userId");
            msgId = SchemeUtil.getQueryParameter(getIntent().getData(), "msgId");
            groupId = SchemeUtil.getQueryParameter(getIntent().getData(), "groupId");
        }

		// Looks the person up in the person cache first; failing that, by wb user id, in which
		// case userId becomes the found person's id for every later lookup.
		if (personDetail == null && userId != null) {
			personDetail = PersonCacheItem.getPersonDetail(userId);
			if (personDetail == null) {
				personDetail = Cache.getPersonByWbUserId(userId);
				if (personDetail != null)
					userId = personDetail.id;
			}
		}

		// From here publicId and userId are empty strings rather than null, so later checks and
		// the adapter never see null.
		if (StringUtils.isEmpty(publicId)) {
			publicId = "";
		}

		if (StringUtils.isEmpty(userId)) {
			userId = "";
		}

		group = null;
		try {

			// reading the group's update time fails for a missing group and leads to the catch below
			if (StringUtils.isEmpty(publicId)) {
				if (StringUtils.isEmpty(groupId)) {
					groupId = Cache.getGroupIdByUserId(userId);
				}
				if (!StringUtils.isEmpty(groupId)) {
					group = Cache.loadGroup(groupId);
				}
				String lastUpdateTime = group.lastUpdateTime;
			} else {
				group = PublicGroupCacheItem.loadGroup(groupId);
				String lastUpdateTime = group.lastUpdateTime;
			}
		} catch (Exception e) {
			LogHelper.e("ChatActivity", "取Group抱错", e);
			// A group id with no loadable group ends the activity; with no group id it carries on
			// with a null group.
			if (groupId != null && group == null) {
				finish();
				return;
			}
		}

		if (title == null) {
			title = group != null ? group.groupName : "";
		}

		// A type-2 title shows participants plus one, e.g. three participants give "Name(4)".
		if (group != null && group.groupType == 2) {
			mTitleBar.setTopTitle(title + "(" + (group.paticipant.size() + 1) + ")");
		} else {
			if (personDetail != null && StringUtils.isEmpty(title)) {
				title = personDetail.name;
			}
			mTitleBar.setTopTitle(title);
		}

		listView = (ListView) findViewById(R.id.listview);

		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);

		chatAdapter = new ChatMessageAdapter(this, publicId, groupId, userId);
        chatAdapter.setPublicAvatar(publicUserAvatar);
		chatAdapter.setMessageSender((ChatActivity.MessageSender) null);
		listView.setAdapter(chatAdapter);
		listView.setOnScrollListener(new TodoListScrollListener(this));

		scheduleLoad();

		initGrid();
		if (!StringUtils.isEmpty(groupId)) {
			if (StringUtils.isEmpty(publicId)) {
				lastUpdateTime = Cache.getUpdateLastUpdateTime(groupId);
			} else {
				lastUpdateTime = PublicGroupCacheItem.getUpdateLastUpdateTime(groupId);
			}

			// For a 20-item cached page, firstMessageId takes index 0's id and msgId is replaced
			// by index 19's id.
			List<MsgItem> items = Cache.loadMsgFromCache(groupId, String.valueOf(pageSize));
			if (items.size() > 0) {
				firstMessageId = items.get(0).msgId;
				msgId = items.get(items.size() - 1).msgId;
			}
			loadedCount = pageSize;
			chatAdapter.setMessages(items, false, 0);
		}

		// For type 2 the right button also gets an icon, added after the text set in initTitleBar.
		if (group != null && group.groupType == 2) {
			mTitleBar.setRightBtnStatus(View.VISIBLE);
			mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
		}

		networkFailedView = findViewById(R.id.quick_network_failed);
		networkFailedView.setVisibility((NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE));
		reportSessionOpen();
		// Set before initFooter, so the footer is not covered by the ready guard.
		activityReady = true;

		initFooter(this);
	}

	/**
	 * Adds the footer as a non-selectable row below the messages.
	 */
	protected void initFooter(Context context) {
		loadMoreFooter = new FooterView(context);
		listView.addFooterView(loadMoreFooter.getView(), null, false);
	}

	String firstMessageId;
	boolean filterActive = false;

	@Override
    protected void onDestroy() {
		super.onDestroy();

		// Cleanup runs only when onCreate completed, matching the guard in finish. The receiver,
		// registered before any early return, is unregistered either way.
		if (activityReady) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			listenerRegistry.unregisterListeners();
			unregisterReceiver(stateReceiver);

			if (mediaHelper != null) {
				mediaHelper.stop();
			}

			MsgTipBubble.release(popupHelper);

			TodoStatusManager.getInstance().clear();
		} else {
			unregisterReceiver(stateReceiver);
		}
	}

	private BroadcastReceiver stateReceiver = new TodoStateReceiver(this);

	/**
	 * Back is handled in order: an open filter panel closes; else an active keyword filter reloads
	 * one cached page, sets needsRefresh and clears the keyword; else a pending chat link is
	 * forwarded. The default behaviour runs only when none applies.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (filterView.getVisibility() == View.VISIBLE) {
				hideFilter();
				return true;
			} else if (!TextUtils.isEmpty(filterKeyword)) {
				List<MsgItem> items = Cache.loadMsgFromCache(groupId, String.valueOf(pageSize));
				if (items != null) {
					loadedCount = items.size();
					chatAdapter.resetMessages(items);
				}
				needsRefresh = true;
				filterKeyword = null;
				return true;
			}
            if (handleCloudhubLink()) {
                return true;
            }
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
    protected void onPause() {
		super.onPause();
		if (!activityReady) {
			return;
		}

		EContactApplication.onActivityPaused();

		listenerRegistry.unregisterListeners();
	}

	boolean needsRefresh = true;

	/**
	 * Listeners register only when there is no group, the group is enabled, or its type is 6; any
	 * other group gets no live updates or load.
	 */
	@Override
    protected void onResume() {
		super.onResume();
		if (!activityReady) {
			return;
		}

		MsgEventCenter.setCurrentGroupId(groupId);
		EContactApplication.onActivityResumed();

		if (group == null || group.isEnable() || group.groupType == 6) {
			listenerRegistry.registerListeners();
		}
	}

	/**
	 * Keeps the list it is given, not a copy, so the activity's in-place edits reach the grid.
	 */
	class PubAccountGridAdapter extends BaseAdapter {

		private Context mContext;
		private List<MsgItem> items = new ArrayList<MsgItem>();;

		public PubAccountGridAdapter(Context context, List<MsgItem> items) {
			mContext = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each item needs a non-empty param list, since its first param supplies title, appid and
		 * picUrl. Unchecked entries use INVISIBLE so the check mark's space stays reserved.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			MsgItem msgItem = items.get(position);
			MsgParam messageParam = msgItem.param.get(0);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.todo_pub_grid_item, null);
				vh = new ViewHolder();
				vh.appIcon = (ImageView) convertView.findViewById(R.id.ic_app_ico);
				vh.appName = (TextView) convertView.findViewById(R.id.ic_app_name);
				vh.iconLayout = (FrameLayout) convertView.findViewById(R.id.iv_app_layout);
				vh.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			if (filterKeyword != null && filterKeyword.equals(messageParam.title)) {
				vh.checkIcon.setVisibility(View.VISIBLE);
			} else {
				vh.checkIcon.setVisibility(View.INVISIBLE);
			}

			vh.iconLayout.setTag(msgItem);
			if (msgItem != null) {
				vh.appName.setVisibility(View.VISIBLE);
				vh.iconLayout.setOnLongClickListener(null);
				// The mention entry gets a local drawable; every other entry loads picUrl with a
				// placeholder.
				if ("kingdee_local_at_app".equals(messageParam.appid)) {
					vh.appIcon.setImageResource(R.drawable.inbox_btn_mention_normal);
				} else {
					ImageLoadOptions.load(ChatMsgTodoActivity.this, messageParam.picUrl, vh.appIcon,
							R.drawable.app_img_app_normal);
				}
				vh.appName.setText(messageParam.title);
				vh.iconLayout.setOnClickListener(new PubAccountItemClickListener(this, messageParam));
			}

			return convertView;
		}

		class ViewHolder {
			ImageView appIcon;
			TextView appName;
			FrameLayout iconLayout;
			ImageView checkIcon;
		}

		/**
		 * Returns null only when the list is null; a position outside the list still goes to
		 * List.get.
		 */
		public MsgItem getItemAt(int position) {
			return items != null ? items.get(position) : null;
		}

	}

	/**
	 * With a blank appid it first requests a light-app token: the app id falls back to a fixed
	 * string when blank, and the user id is the group's first participant if any, else userId.
	 * LightAppTokenCallback receives all the arguments to continue. With an appid the app opens
	 * directly.
	 */
	public void openAppMessage(final AppInfo appMessage, final MsgItem msgItem, final int launchType, final Group group) {
		if (StringUtils.isBlank(appMessage.getAppid())) {
			LightAppTokenRequest lightAppReq = new LightAppTokenRequest();
			lightAppReq.setEid(sessionProvider.getEid());
			lightAppReq.setAppId(StringUtils.isBlank(appMessage.getId()) ? "pubmessagelink" : appMessage
					.getId());
			lightAppReq.setHost(NetConstants.serverHost);
			lightAppReq.setOpenId(CurrentUser.get().oId);
			if (group != null && group.paticipant != null && group.paticipant.size() > 0) {
				lightAppReq.setUserId(group.paticipant.get(0).id);
			} else {
				lightAppReq.setUserId(userId);
			}
			HttpClient.send(lightAppReq, new LightAppTokenResponse(), new LightAppTokenCallback(this,
					appMessage, msgItem, launchType, group, lightAppReq));
		} else {
			LightAppRuntime.openAppFromMsg(this, appMessage, msgItem, launchType, group);
		}
	}
}
