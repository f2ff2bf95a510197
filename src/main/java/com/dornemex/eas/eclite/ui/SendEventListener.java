/*
 * Listener for SENT events from the message event center. A chat with no group yet adopts the
 * event's group id, makes it current and queues a group detail fetch, while events for other
 * groups are dropped. Withdrawal results (msgType 9) either post a WithdrawMsgEvent or show an
 * error toast; any other result replaces the shown row with the sent item.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.event.MsgEventCenter;
import com.dornemex.eas.eclite.event.MsgEventListener;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

/**
 * What became of a sent message: its row shows delivered or failed; the first message to a new
 * person gives the chat its group id; a withdrawal turns its message into the notice.
 */
class SendEventListener implements MsgEventListener {

    private final ChatActivity.MessageSender sender;

    SendEventListener(ChatActivity.MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public void onMsgEvent(int event, String groupId, Object data) {
        if (event != MsgEventCenter.SENT) {
            return;
        }
        ChatActivity owner = sender.owner();
        MsgItem item = (MsgItem) data;
        // Only a blank chat id takes the event's id; the queued RefreshGroupInfoTask then fills in
        // the group for the new chat.
        if (StringUtils.isBlank(owner.groupId) && !StringUtils.isBlank(groupId)) {
            owner.groupId = groupId;
            MsgEventCenter.setCurrentGroupId(groupId);
            com.melvenix.android.network.NetworkTaskManager.runTask(
                    new com.dornemex.eas.eclite.message.GroupDetailRequest(groupId), new RefreshGroupInfoTask(owner));
        } else if (groupId != null && !groupId.equals(owner.groupId)) {
            return;
        }
        // Type 9 stops here, status 1 posting the event and any other status showing the failure
        // toast; its row is not replaced.
        if (item.msgType == 9) {
            if (item.status == 1) {
                com.melvenix.android.util.BusHelper.post(new com.melvenix.android.event.WithdrawMsgEvent(item));
            } else {
                owner.showErrorToast(owner.getString(com.melvenix.client.R.string.msg_withdraw_failed));
            }
            return;
        }
        MsgItem shown = owner.messageAdapter.findMsgById(item.msgId);
        if (shown != null) {
            // The shown row's sendTime is copied onto the new item before the swap, so the row
            // keeps the time it was shown with.
            item.sendTime = shown.sendTime;
            owner.messageAdapter.replaceMsg(shown, item);
        }
    }
}
