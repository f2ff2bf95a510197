package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.ui.listener.SelectionListener;

import java.util.ArrayList;

/**
 * The chats picked to forward to, several at once in multi-select mode.
 */
public interface ForwardManager {

    void setSelectionListener(SelectionListener listener);

    /** Takes the mode from the screen's intent ("forward_multi_mode"). */
    void init();

    /** Picks the chat, or drops it when picked already; requestCode is the forward's. */
    void selectTarget(Group group, int requestCode);

    ArrayList<Group> getSelectedTargets();

    /** A forward finished: the screen closes with its result. */
    void onForwardResult(Intent data);
}
