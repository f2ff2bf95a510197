package com.dornemex.eas.eclite.ui;

/**
 * New messages of the open public-account chat are shown.
 */
class PublicMsgListener extends GroupMsgListener {

    PublicMsgListener(ChatActivity.MessageSyncer syncer) {
        super(syncer);
    }
}
