package com.dornemex.eas.eclite.ui;

/**
 * The kinds of chat search the settings hand back to the chat ("SearchType"): 1 images, 2
 * files, 3 text, 4 app messages (ChatActivity.openSearchByType).
 */
class SearchMsgActivity {

    static final int SEARCH_CHAT_TYPE_LOCALS = 1;
    static final int SEARCH_CHAT_TYPE_FILE = 2;
    static final int SEARCH_CHAT_TYPE_CHAT = 3;
    static final int SEARCH_CHAT_TYPE_APP = 4;
}
