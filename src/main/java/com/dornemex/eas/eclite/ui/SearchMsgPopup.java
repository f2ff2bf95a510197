package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.view.View;

/**
 * Searching the chat's text: the settings close and the chat opens its search (the search type
 * goes back with the settings' result).
 */
class SearchMsgPopup {

    SearchMsgPopup(View anchor, String groupId, int searchType) {
        ((Activity) anchor.getContext()).finish();
    }
}
