/*
 * Builds the message to forward and asks for confirmation before sending it to every target. show
 * puts the target names and the message text in a dialog, and its send button calls send. send
 * builds a fresh message for each target, addresses it and hands it to MsgEventCenter. The message
 * comes either from a stored message item, copied with a new id and no reply link, or from the
 * text of a shared intent. With neither, nothing can be sent.
 */
package com.galvonex.im.forward;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dornemex.eas.eclite.base.ChatTarget;
import com.dornemex.eas.eclite.entity.OutgoingMsg;
import com.dornemex.eas.eclite.event.MsgEventCenter;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.melvenix.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One forward: what goes (the message "forward_msg_item", or the text of "forward_intent") to
 * which chats or people, confirmed in a dialog. Once sent, the forwarding screens close
 * ("please_finish_yourself") unless "not_finish_itself".
 */
public class ForwardTask {

    private final Activity activity;
    /**
     * Holds a private copy of the targets, so later changes to the caller's list, such as a live
     * selection, do not alter this forward.
     */
    private final List<ChatTarget.Header> targets;
    private final Intent intent;
    private AlertDialog dialog;

    public ForwardTask(Activity activity, List<? extends ChatTarget.Header> targets, Intent intent) {
        this.activity = activity;
        this.targets = new ArrayList<ChatTarget.Header>(targets);
        this.intent = intent;
    }

    private static String name(ChatTarget.Header target) {
        // Targets must be a Group or a ContactPerson; any other header type makes the cast throw.
        return target instanceof Group ? ((Group) target).groupName : ((ContactPerson) target).name;
    }

    void show() {
        StringBuilder names = new StringBuilder();
        for (ChatTarget.Header t : targets) {
            // Puts the separator only between names, so targets A, B and C show as A、B、C.
            names.append(names.length() == 0 ? "" : "、").append(name(t));
        }
        OutgoingMsg msg = message();
        // A missing message still shows the dialog with an empty body; send then reports that the
        // message does not exist.
        dialog = new AlertDialog.Builder(activity).setTitle("发送给：" + names)
                .setMessage(msg == null ? "" : msg.content)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        send();
                    }
                }).show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** The forward was finished elsewhere: the question goes. */
    public void onResult(Intent data) {
        // The dialog is null until show has run, so a result that comes earlier does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private OutgoingMsg message() {
        // A forwarded chat message takes precedence over shared text when the intent carries both.
        MsgItem item = (MsgItem) intent.getSerializableExtra("forward_msg_item");
        OutgoingMsg msg;
        if (item != null) {
            msg = OutgoingMsg.changeFromRecMessageItem(item);
            // Gives each copy its own id and clears the reply fields, so the copy does not quote
            // the source message's reply.
            msg.msgId = UUID.randomUUID().toString();
            msg.replyMsgId = null;
            msg.replySummary = null;
            if (item.localPath == null && item.param != null && !item.param.isEmpty() && item.param.get(0).picUrl != null) {
                // A file the user has only on the server: the copy names that file.
                msg.param = new com.google.gson.Gson().toJson(item.param.get(0));
            }
        } else {
            Intent shared = intent.getParcelableExtra("forward_intent");
            // Only the plain text of a shared intent can be forwarded; without it, null is
            // returned.
            if (shared == null || shared.getStringExtra(Intent.EXTRA_TEXT) == null) {
                return null;
            }
            msg = new OutgoingMsg();
            msg.msgType = 2;
            msg.content = shared.getStringExtra(Intent.EXTRA_TEXT);
        }
        return msg;
    }

    /** Sends to each target: a group chat by its id, a person (or a chat not made yet) by theirs. */
    public void send() {
        for (ChatTarget.Header t : targets) {
            // Rebuilds the message for each target, so every send gets its own object and, for a
            // message item, its own id.
            OutgoingMsg msg = message();
            // With no message the loop stops at the first target, so nothing is sent and no result
            // is set.
            if (msg == null) {
                ToastUtils.showToast(activity, "消息不存在");
                return;
            }
            // A real group is addressed by groupId; a fake group (a chat not created yet) puts its
            // groupId into toUserId, as a person's id would go.
            if (t instanceof Group && !((Group) t).isFake) {
                msg.groupId = ((Group) t).groupId;
            } else {
                msg.toUserId = t instanceof Group ? ((Group) t).groupId : ((ContactPerson) t).id;
            }
            MsgEventCenter.send(msg);
        }
        ToastUtils.showToast(activity, "已转发");
        // Reports how many targets were sent to, for example forward_count 3 for three picks.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("forward_count", targets.size()));
        // Unless the intent sets not_finish_itself, a broadcast asks the other forwarding screens
        // to close, and this activity finishes too.
        if (!intent.getBooleanExtra("not_finish_itself", false)) {
            activity.sendBroadcast(new Intent("please_finish_yourself"));
            activity.finish();
        }
    }
}
