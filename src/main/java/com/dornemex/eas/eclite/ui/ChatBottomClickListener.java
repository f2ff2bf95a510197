/*
 * Dispatches each bottom-bar click, by view id, to the owning ChatActivity. Send builds an
 * OutgoingMsg and hands it to the activity's sender, the mode buttons switch the input mode, and
 * the multi-select buttons act on owner.selectedMsgs and then leave multi-select. It reads and
 * resets the activity's input and reply state directly.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.view.View;

import com.dornemex.eas.eclite.entity.OutgoingMsg;
import com.dornemex.eas.eclite.model.MsgItem;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;

/**
 * The chat's bottom bar: send, voice/keyboard, plus menu, emoji, and the multi-select delete and
 * merged forward.
 */
class ChatBottomClickListener implements View.OnClickListener {

    private final ChatActivity owner;

    ChatBottomClickListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_bottom_btn_send:
                sendText();
                break;
            case R.id.chat_bottom_btn_keyboard:
                // A view tagged Boolean.TRUE switches to mode 0; any other tag, including none,
                // switches to mode 1.
                owner.setInputMode(Boolean.TRUE.equals(v.getTag()) ? 0 : 1);
                break;
            case R.id.chat_bottom_btn_mode:
                // Switches between modes 2 and 3; any other current mode goes to 2.
                owner.setInputMode(owner.inputMode == 2 ? 3 : 2);
                break;
            case R.id.chat_bottom_btn_more:
            case R.id.chat_bottom_btn_face:
                // The plus button and the emoji button both toggle the same popup.
                if (owner.expressionPopup.isShowing()) {
                    owner.expressionPopup.hide();
                } else {
                    owner.expressionPopup.show();
                }
                break;
            case R.id.delete_msg:
                // Loops over a copy, so the loop is not disturbed if deleteMessage changes
                // selectedMsgs.
                for (MsgItem msg : new ArrayList<MsgItem>(owner.selectedMsgs)) {
                    owner.deleteMessage(msg);
                }
                owner.toggleMultiSelect(null);
                break;
            case R.id.merge_msg:
                forwardMerged();
                owner.toggleMultiSelect(null);
                break;
            // go_to_tag only leaves multi-select.
            case R.id.go_to_tag:
                owner.toggleMultiSelect(null);
                break;
            default:
                break;
        }
    }

    /**
     * The selected messages, in the chat's order, go to the forwarding screen as one chat record.
     */
    private void forwardMerged() {
        StringBuilder record = new StringBuilder("聊天记录");
        // Walks the adapter's list rather than the selection, so the record keeps chat order. For
        // example, selecting the third message and then the first still lists the first one first.
        for (MsgItem msg : owner.messageAdapter.getMessages()) {
            if (owner.selectedMsgs.contains(msg)) {
                record.append('\n').append(msg.getSendReplySummary());
            }
        }
        // With nothing selected, no screen opens, even though the header text was already built.
        if (!owner.selectedMsgs.isEmpty()) {
            owner.startActivity(new Intent(owner, ForwardingSelectActivity.class).putExtra("forward_intent",
                    new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, record.toString())));
        }
    }

    /**
     * Sends the typed text (blank text is not sent), as a reply, important or traceless message
     * when that mode is on.
     */
    private void sendText() {
        String text = owner.inputEdit.getText().toString();
        // Whitespace-only input such as "   " is refused with a toast, and the text stays in the
        // box.
        if (text.trim().length() == 0) {
            ToastUtils.showToast(owner, R.string.chat_msg_empty);
            return;
        }
        OutgoingMsg to = new OutgoingMsg();
        to.groupId = owner.groupId;
        to.toUserId = owner.userId;
        // Traceless mode sends type 13; plain text sends type 2.
        to.msgType = owner.isTracelessMode ? 13 : 2;
        to.content = text;
        to.traceless = owner.isTracelessMode;
        to.important = owner.isImportantMode;
        if (owner.hasReply()) {
            to.replyMsgId = owner.replyMsgId;
            to.replySummary = owner.replySummary;
        }
        // Only the exact text "@ALL " with its trailing space turns on notifying everyone.
        if (text.contains("@ALL ")) {
            to.param = "{\"notifyToAll\":true}";
        }
        // The box is cleared before the message is handed to the sender.
        owner.inputEdit.setText("");
        owner.getMessageSender().sendMessage(to);
    }
}
