package com.melvenix.android.ui.callback;

import com.dornemex.eas.eclite.model.MsgItem;

/**
 * What a chat row asks of its screen.
 */
public interface ChatActionListener {

    void toggleMultiSelect(MsgItem msg);
}
