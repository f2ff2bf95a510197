package com.galvonex.ui.contract;

import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;

/**
 * A screen that forwards a message to a picked chat.
 */
public interface ForwardView {

    void onForward(Intent intent, Group selGroup, int destType, String msgId, boolean isForward);

    void showToast(String message);
}
