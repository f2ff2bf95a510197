package com.melvenix.android.ui.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.galvonex.ui.contract.ChatViewCallback;

/**
 * The chat screen's logic for files, places, message actions and the recording countdown.
 */
public interface ChatPresenter {

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    void attachView(ChatViewCallback view);

    void setContext(Activity context);

    void setGroup(Group group);

    void setChatTarget(String groupId, String userId);

    /**
     * Seconds left to record, shown from the 50th second of a minute on, else -1.
     */
    int getRecordCountdown(int second);

    void handleFileResult(Intent intent);

    void handleLocationResult(Intent intent);

    void handleMsgAction(MsgItem msg);

    void sendCustomerServiceEvent(String groupId, String userId, String event, Activity context);
}
