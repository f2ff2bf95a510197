/*
 * Shows the results of one message search inside a group chat, filtered by an array of
 * message-type strings taken from the starting Intent. The static starters write the group, ids,
 * chatter name, type array, mode and a message id into extras under fixed keys, and
 * readIntentExtras reads them back. onCreate builds the list with a footer row and sets the title
 * from the chatter and mode. It then sends one SearchMsgRequest, whose callback fills the adapter
 * and sets the footer; onDestroy cancels that request if one was sent. The adapter can store view
 * holders with cacheEntry and look them up again with findCachedEntry.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.ui.view.FooterView;
import com.melvenix.android.ui.view.FooterView.FooterState;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.SearchMsgRequest;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.EventBus;
import com.dornemex.eas.eclite.ui.ChatSearchAdapter;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchConversationActivity extends com.melvenix.android.ui.SwipeBackActivity implements
		View.OnClickListener, OnItemClickListener {

	/**
	 * Holders are keyed by item id and held through soft references, so the collector may reclaim
	 * one under memory pressure and a later lookup can come back empty.
	 */
	private Map<String, SoftReference<ChatSearchAdapter.ViewHolder>> entryCache = new HashMap<String, SoftReference<ChatSearchAdapter.ViewHolder>>();
	ListView mListView;
	ChatSearchAdapter searchAdapter;

	List<MsgItem> list = null;
	private FooterView footerView;

	private String userId;
	private String publicId;
	String groupId;
	String scrolledMsgId;
	/**
	 * -1 means no request was sent, and onDestroy then skips the cancel.
	 */
	private int requestId = -1;

	TextView searchContentView;
	String[] msgTypes;
	int msgMode;
	private String chatter;

	/**
	 * The extra keys written here must match readIntentExtras exactly, including "msgType" for the
	 * array and "scrolledMsgid" with a lower-case d. The slide animation is applied right after
	 * the launch.
	 */
	public static void startSearch(int requestCode, Activity activity,
			String groupId, String publicId, String userId, String chatter,
			String[] msgTypes, int msgMode, String scrolledMsgid) {
		Intent intent = new Intent(activity, SearchConversationActivity.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("publicId", publicId);
		intent.putExtra("userId", userId);
		intent.putExtra("msgType", msgTypes);
		intent.putExtra("chatter", chatter);
		intent.putExtra("msgMode", msgMode);
		intent.putExtra("scrolledMsgid", scrolledMsgid);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	public static void startImageSearch(int requestCode, Activity activity,
			String groupId, String publicId, String userId, String chatter,
			String scrolledMsgId) {
		// Mode 1 selects the image title and icon in onCreate. The four type strings go into the
		// request unchanged.
		startSearch(
				requestCode,
				activity,
				groupId,
				publicId,
				userId,
				chatter,
				new String[] { String.valueOf(4),
						String.valueOf(10),
						String.valueOf(8),
						String.valueOf(15) }, 1, scrolledMsgId);
	}

	public static void startFileSearch(int requestCode, Activity activity,
			String groupId, String publicId, String userId, String chatter,
			String scrolledMsgId) {
		// Mode 2 selects the file title and icon in onCreate. Its two type strings are also the
		// last two of the image search's four.
		startSearch(requestCode, activity, groupId, publicId, userId, chatter,
				new String[] { String.valueOf(8),
						String.valueOf(15) }, 2, scrolledMsgId);
	}

	/**
	 * With no extras, every field keeps its default and msgTypes stays null, so onCreate sends no
	 * request. The group id is posted to the EventBus as soon as it is read.
	 */
	private void readIntentExtras(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			groupId = extras.getString("groupId");
			EventBus.post(groupId);
			publicId = extras.getString("publicId");
			userId = extras.getString("userId");
			msgTypes = extras.getStringArray("msgType");
			chatter = extras.getString("chatter");
			msgMode = extras.getInt("msgMode");
			scrolledMsgId = extras.getString("scrolledMsgid");
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_search_layout);
		super.initActionBar(this);
		// Extras are read before the adapter is built, because the adapter takes publicId, groupId
		// and userId in its constructor.
		readIntentExtras(getIntent());
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setFocusable(true);
		mListView.setFocusableInTouchMode(true);
		footerView = new FooterView(this);
		// The footer is added before setAdapter. The false argument makes the footer row not
		// selectable.
		mListView.addFooterView(footerView.getView(), null, false);
		searchAdapter = new ChatSearchAdapter(this, publicId, groupId, userId,
				new ChatSearchAdapter.Listener() {
					@Override
					public void onAfterBack(String itemId) {
					};
				});
		mListView.setAdapter(searchAdapter);
		String mode = null;
		searchContentView = (TextView) findViewById(R.id.search_content);
		// Any msgMode other than 1 or 2 leaves the title icon unchanged and mode null.
		if (msgMode == 1) {
			mode = "群组的图片";
			mTitleBar.setTopTitleIcon(R.drawable.dm_btn_head_pic);
		} else if (msgMode == 2) {
			mode = "群组的文件";
			mTitleBar.setTopTitleIcon(R.drawable.message_btn_file_normal);
		}
		if (chatter != null) {
			searchContentView.setText(chatter + mode);
		}
		// The footer shows Loading until the callback runs; a response that is not a List ends
		// it.
		if (msgTypes != null) {
			footerView.setState(FooterState.Loading);
			// The returned id is kept so that onDestroy can cancel the search if the screen closes
			// before the response arrives.
			requestId = ApiRequest
					.execute(new SearchMsgRequest(groupId, msgTypes, null, 1),
							new ApiRequest.IRequestCallback() {
								public void request(int requestId,
										Object response) {
									if (response instanceof List) {
										list = (List<MsgItem>) response;
										searchAdapter.setItems(list);
									}
									refreshFooter();
								}
							});
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (requestId != -1) {
			ApiRequest.getInstance().getExecutor().cancel(requestId, true);
		}
		super.onDestroy();
	}

	/**
	 * 刷新列表底部
	 */
	final void refreshFooter() {
		// Null covers both the time before any response and a response that was not a List, since
		// list is only assigned from a List.
		if (list == null || list.isEmpty()) {
			showFooterEnd();
		} else {
			showFooterIdle();
		}
	}

	private void showFooterEnd() {
		footerView.setState(FooterState.TheEnd);
	}

	private void showFooterIdle() {
		footerView.setState(FooterState.Idle);
	}

	public void cacheEntry(final ChatSearchAdapter.ViewHolder entry, final String id) {
		entryCache.put(id, new SoftReference<ChatSearchAdapter.ViewHolder>(entry));
	}

	/**
	 * Returns null when the id is null or unknown, when the holder was reclaimed, or when the
	 * holder's contentView tag no longer reads as the id. For example, a holder cached under "m1"
	 * whose view is now tagged "m2" gives null, so a caller does not get a view bound to another
	 * item.
	 */
	public ChatSearchAdapter.ViewHolder findCachedEntry(final String id) {
		if (null == id) {
			return null;
		}

		SoftReference<ChatSearchAdapter.ViewHolder> reference = entryCache.get(id);
		if (null == reference) {
			return null;
		}

		ChatSearchAdapter.ViewHolder entry = reference.get();
		if (null == entry) {
			return null;
		}

		Object value = entry.contentView.getTag();
		if ((null == value) || !id.equals(value.toString())) {
			return null;
		}

		return entry;
	}
}
