/*
 * Holds a chat's messages in one list and binds each to a row. A row shows the name, the content
 * with any reply summary, a voice length, and a status text. The status is chosen in order from
 * the to-do status, sending, failed, or an unread count on one's own messages. The adapter belongs
 * either to the chat screen or to the to-do screen; with the to-do screen, taps open the app and
 * long presses offer only dismissal. Binding the first row asks the load-more listener for older
 * messages, which addOlder prepends without duplicates. Selection lives in the chat screen's
 * selectedMsgs.
 */
package com.melvenix.android.ui.adapter;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.model.AppInfo;
import com.dornemex.eas.eclite.model.MsgParam;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.ChatMsgTodoActivity;
import com.melvenix.android.dailog.ListDialog;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rows of a chat, oldest first. A tap plays a voice message, opens an image or a file's download page; a long press
 * offers copy, reply, forward, withdraw (own messages), delete and remove. In a chat's to-do list a row
 * shows the app it came from and its state; a tap opens the app, a long press dismisses it.
 */
public class ChatMessageAdapter extends BaseAdapter {

    /**
     * Null when built for the to-do screen; the chat-only paths below all call through it.
     */
    private final ChatActivity activity;
    /**
     * Set only by the to-do constructor; when present, rows switch to to-do behaviour.
     */
    private ChatMsgTodoActivity todo;
    private String todoGroupId;
    /**
     * The single backing list. setMessages replaces its contents but keeps the instance, and
     * getMessages hands out that same instance.
     */
    private final List<MsgItem> messages = new ArrayList<MsgItem>();
    private String publicAvatar;
    private boolean createMode;
    private boolean multiSelect;
    private int unreadCount;
    private EditText inputEdit;
    private ChatActivity.MessageSender sender;
    private OnLoadMoreListener loadMoreListener;
    private MissedMsgListener missedMsgListener;
    /**
     * At most one voice player exists at a time; stopVoicePlay releases it before a new one is
     * created.
     */
    private MediaPlayer player;

    /**
     * Called from getView each time row 0 is bound.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface MissedMsgListener {
        /**
         * A message replied to is not among the loaded ones.
         */
        void onMissed(String msgId);
    }

    public ChatMessageAdapter(ChatActivity activity, Group group, String publicId, String userId) {
        this.activity = activity;
    }

    public ChatMessageAdapter(ChatActivity activity, String publicId, String groupId, String userId) {
        this.activity = activity;
    }

    public ChatMessageAdapter(ChatMsgTodoActivity todo, String publicId, String groupId, String userId) {
        this.activity = null;
        this.todo = todo;
        this.todoGroupId = groupId;
    }

    public List<MsgItem> getMessages() {
        return messages;
    }

    public void setMessages(List<MsgItem> list, boolean scroll, int unreadCount) {
        messages.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            messages.addAll(list);
        }
        this.unreadCount = unreadCount;
        refresh();
    }

    public void resetMessages(List<MsgItem> list) {
        setMessages(list, false, 0);
    }

    /**
     * Adds older messages on top.
     */
    public void addOlder(List<MsgItem> older) {
        // Older messages whose msgId is already shown are skipped, so reloading an overlapping
        // page adds nothing twice. The rest keep their given order above the current first row.
        List<MsgItem> add = new ArrayList<MsgItem>();
        for (MsgItem m : older) {
            if (findMsgById(m.msgId) == null) {
                add.add(m);
            }
        }
        messages.addAll(0, add);
        refresh();
    }

    /**
     * Updates the shown messages and adds the others, all in order of their send time.
     */
    public void mergeMsgs(List<MsgItem> list) {
        // A message whose msgId is already shown replaces that entry in place; the others are
        // appended, and then the whole list is sorted.
        for (MsgItem m : list) {
            MsgItem shown = findMsgById(m.msgId);
            if (shown != null) {
                messages.set(messages.indexOf(shown), m);
            } else {
                messages.add(m);
            }
        }
        // Send times are compared in their string form. Collections.sort is stable, so messages
        // with equal send times keep their current relative order.
        java.util.Collections.sort(messages, new java.util.Comparator<MsgItem>() {
            @Override
            public int compare(MsgItem a, MsgItem b) {
                return String.valueOf(a.sendTime).compareTo(String.valueOf(b.sendTime));
            }
        });
        refresh();
    }

    public void addMsg(MsgItem msg) {
        messages.add(msg);
        refresh();
    }

    public void replaceMsg(MsgItem old, MsgItem msg) {
        // Matched with equals on the item, not by msgId. An unknown old item changes nothing,
        // although the rows are still redrawn.
        int i = messages.indexOf(old);
        if (i >= 0) {
            messages.set(i, msg);
        }
        refresh();
    }

    public void removeMsg(MsgItem msg) {
        // Matched by msgId, so another object for the same message still removes the shown one. A
        // null or unknown message causes no change and no redraw.
        MsgItem found = msg == null ? null : findMsgById(msg.msgId);
        if (found != null) {
            messages.remove(found);
            refresh();
        }
    }

    /**
     * A linear scan that returns the first match. Entries with a null msgId never match, and a
     * null argument finds nothing.
     */
    public MsgItem findMsgById(String msgId) {
        for (MsgItem m : messages) {
            if (m.msgId != null && m.msgId.equals(msgId)) {
                return m;
            }
        }
        return null;
    }

    public int indexOf(String msgId) {
        MsgItem m = findMsgById(msgId);
        // -1 when no shown message has that id.
        return m == null ? -1 : messages.indexOf(m);
    }

    public MsgItem getLastMsg() {
        // The last row is the newest, since new messages are appended at the end.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public MsgItem getFirstMsg() {
        return messages.isEmpty() ? null : messages.get(0);
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    public void markAllRead() {
        unreadCount = 0;
        notifyDataSetChanged();
    }

    /** The shown messages take the unread counts the device keeps for them. */
    public void refreshUnreadStatus() {
        unreadCount = 0;
        for (MsgItem m : messages) {
            // Each shown message takes unreadUserCount from the device's copy, looked up by group
            // and msgId; a message with no stored copy keeps its count.
            MsgItem kept = MsgCacheItem.loadMsg(m.groupId, m.msgId);
            if (kept != null) {
                m.unreadUserCount = kept.unreadUserCount;
            }
        }
    }

    public void resumeState() {
        notifyDataSetChanged();
    }

    public void setCreateMode(boolean createMode) {
        this.createMode = createMode;
    }

    public void setPublicAvatar(String url) {
        this.publicAvatar = url;
    }

    public void setInputEdit(EditText inputEdit) {
        this.inputEdit = inputEdit;
    }

    public void setMessageSender(ChatActivity.MessageSender sender) {
        this.sender = sender;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setMissedMsgListener(MissedMsgListener listener) {
        this.missedMsgListener = listener;
    }

    public void setMultiSelectMode(boolean on, MsgItem msg) {
        multiSelect = on;
        // The chat screen's selection is emptied on every mode change; when turning the mode on,
        // the long-pressed message starts selected.
        activity.selectedMsgs.clear();
        if (on && msg != null) {
            activity.selectedMsgs.add(msg);
        }
        notifyDataSetChanged();
    }

    public void stopVoicePlay() {
        if (player != null) {
            // The field is cleared after release so that later calls do nothing.
            player.release();
            player = null;
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fires every time row 0 is bound, including rebinds after notifyDataSetChanged.
        if (position == 0 && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.xt_chat_msg_item, parent, false);
        final MsgItem msg = messages.get(position);
        // The first param entry, when present, names the app that produced the message.
        MsgParam app = msg.param != null && !msg.param.isEmpty() ? msg.param.get(0) : null;
        ((TextView) view.findViewById(R.id.chat_msg_name)).setText(todo != null && app != null ? app.title : msg.nickname);
        TextView content = (TextView) view.findViewById(R.id.chat_msg_content);
        String text = msg.content;
        // Example: summary "hi" and content "ok" are shown as 「hi」 on one line and ok on the next.
        if (msg.replySummary != null) {
            text = "「" + msg.replySummary + "」\n" + text;
        }
        // For voice messages the length is appended followed by a double-quote mark; for example,
        // length 5 adds 5" after the content.
        if (msg.msgType == 3) {
            text = text + " " + msg.msgLen + "\"";
        }
        // The status text that follows prefers the to-do status. Otherwise status 2 shows sending
        // and status 3 shows failed; failing both, one's own messages (not shown on the left) show
        // their unread count when it is above zero. Anything else clears the text.
        content.setText(text);
        ((TextView) view.findViewById(R.id.chat_msg_status)).setText(msg.mTodoStatusItem != null
                ? msg.mTodoStatusItem.status : msg.status == 2 ? view.getContext().getString(R.string.chat_msg_sending)
                        : msg.status == 3 ? view.getContext().getString(R.string.chat_msg_failed)
                        : !msg.isLeftShow() && msg.unreadUserCount > 0
                        ? view.getContext().getString(R.string.chat_msg_unread, msg.unreadUserCount) : "");
        // A row is highlighted only in multi-select mode, and only if its message is in the chat
        // screen's selection.
        view.setSelected(multiSelect && activity.selectedMsgs.contains(msg));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(msg);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showActions(msg);
                return true;
            }
        });
        // The to-do screen has no chat screen, so the name click is wired only for chats.
        if (activity != null) {
            // The sender's name opens their page.
            view.findViewById(R.id.chat_msg_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openUserInfo(msg.fromUserId, com.dornemex.eas.eclite.cache.Cache.getPersonDetail(msg.fromUserId));
                }
            });
        }
        return view;
    }

    /**
     * The first matching case wins. To-do rows open their app; in multi-select a tap toggles
     * selection; a failed send is resent; voice plays; an image opens the gallery at this message;
     * a file opens from its first param; a reply whose source is not loaded asks the listener to
     * fetch it.
     */
    void onRowClick(MsgItem msg) {
        if (todo != null) {
            if (msg.param != null && !msg.param.isEmpty()) {
                AppInfo app = new AppInfo();
                app.setAppid(msg.param.get(0).appid);
                app.setName(msg.param.get(0).title);
                // The app id and name come from the first param; the group is the cached one for
                // the to-do screen's group id.
                todo.openAppMessage(app, msg, 0, com.dornemex.eas.eclite.cache.Cache.loadGroup(todoGroupId));
            }
        } else if (multiSelect) {
            // remove returns false when the message was not selected, so a single call both
            // unselects it and decides whether to add it.
            if (!activity.selectedMsgs.remove(msg)) {
                activity.selectedMsgs.add(msg);
            }
            notifyDataSetChanged();
        } else if (msg.status == 3) {
            activity.resendMsg(msg);
        } else if (msg.msgType == 3) {
            // Any voice already playing is released first, so only one plays at a time.
            stopVoicePlay();
            try {
                player = new MediaPlayer();
                // A recording with a local path plays from its file.
                if (msg.localPath != null) {
                    player.setDataSource(msg.localPath);
                } else {
                    // Another member's recording plays from the server, asked with the user's token.
                    player.setDataSource(activity, android.net.Uri.parse(com.melvenix.android.util.UrlUtils.buildUrl("/openaccess/chat/file?fileId=" + msg.msgId)),
                            java.util.Collections.singletonMap("openToken", com.melvenix.android.data.prefs.NetworkInfoHelper.getToken()));
                }
                // prepare is synchronous, so start runs only after it returns.
                player.prepare();
                player.start();
            } catch (Exception e) {
                // A failure while setting the source, preparing or starting is logged with the
                // msgId, and the player is released.
                android.util.Log.w("ChatMessageAdapter", "Voice message could not be played: " + msg.msgId, e);
                stopVoicePlay();
            }
        } else if (msg.msgType == 4) {
            activity.openImageGallery(msg.msgId);
        } else if (msg.msgType == 8 && msg.param != null && !msg.param.isEmpty()) {
            com.dornemex.eas.eclite.ui.ChatFilesActivity.openFile(activity, msg.param.get(0));
        } else if (msg.replyMsgId != null && findMsgById(msg.replyMsgId) == null && missedMsgListener != null) {
            missedMsgListener.onMissed(msg.replyMsgId);
        }
    }

    /**
     * The long-press menu: copy (text), reply, withdraw (one's own), delete, remove.
     */
    void showActions(final MsgItem msg) {
        // To-do rows get a single dismiss item, so any selection dismisses the message.
        if (todo != null) {
            new ListDialog(todo).showItems(Arrays.asList(R.string.todo_msg_dismiss), new ListDialog.SelectActionListener() {
                @Override
                public void onSelectedAction(int position) {
                    todo.dismissTodoItem(msg);
                }
            });
            return;
        }
        final List<Integer> items = new ArrayList<Integer>(Arrays.asList(R.string.chat_msg_copy,
                R.string.chat_msg_reply, R.string.chat_msg_forward, R.string.chat_msg_delete, R.string.chat_msg_remove));
        // One's own messages (not shown on the left) get withdraw inserted at index 3. The menu
        // then reads copy, reply, forward, withdraw, delete, remove.
        if (!msg.isLeftShow()) {
            items.add(3, R.string.chat_msg_withdraw);
        }
        new ListDialog(activity).showItems(items, new ListDialog.SelectActionListener() {
            @Override
            public void onSelectedAction(int position) {
                // The switch goes by the string id at the tapped position, so inserting withdraw
                // does not shift which action the other items run.
                switch (items.get(position)) {
                    case R.string.chat_msg_copy:
                        activity.copyToClipboard(msg.content);
                        break;
                    case R.string.chat_msg_reply:
                        activity.replyMessage(msg);
                        break;
                    case R.string.chat_msg_forward:
                        // The message is passed to the forward-target picker under
                        // "forward_msg_item".
                        activity.startActivity(new Intent(activity, ForwardingSelectActivity.class)
                                .putExtra("forward_msg_item", msg));
                        break;
                    case R.string.chat_msg_withdraw:
                        activity.withdrawMsg(msg);
                        break;
                    case R.string.chat_msg_delete:
                        activity.deleteMessage(msg);
                        break;
                    // Only remove reaches the default case, since every other item has a case of
                    // its own.
                    default:
                        activity.removeMessage(msg);
                        break;
                }
            }
        });
    }
}
