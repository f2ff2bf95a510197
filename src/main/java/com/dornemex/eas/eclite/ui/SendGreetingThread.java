/*
 * Thread that builds an outgoing sticker message (msgType 2) for the chat's group and user, then
 * hands it to the chat's message sender on the UI thread.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.entity.OutgoingMsg;

/**
 * Sends a greeting card (a sticker by its file id) to a new colleague.
 */
class SendGreetingThread extends Thread {

    private final ChatActivity owner;
    private final String name;
    private final String fileId;
    private final String info;

    SendGreetingThread(ChatActivity owner, String name, String fileId, String info) {
        this.owner = owner;
        this.name = name;
        this.fileId = fileId;
        this.info = info;
    }

    @Override
    public void run() {
        final OutgoingMsg to = new OutgoingMsg();
        to.groupId = owner.groupId;
        to.toUserId = owner.userId;
        to.msgType = 2;
        // Without info the text falls back to the name in brackets; a name of smile gives
        // "[smile]".
        to.content = info != null ? info : "[" + name + "]";
        // name and fileId are placed into the JSON text as given; name smile and fileId f1 give
        // {"emojiType":"original","fileId":"f1","name":"smile"}.
        to.param = "{\"emojiType\":\"original\",\"fileId\":\"" + fileId + "\",\"name\":\"" + name + "\"}";
        // Only the building runs on this thread; the send itself is posted to the UI thread.
        owner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                owner.getMessageSender().sendMessage(to);
            }
        });
    }
}
