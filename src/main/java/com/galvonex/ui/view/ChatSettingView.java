package com.galvonex.ui.view;

import com.dornemex.eas.eclite.model.Group;

/**
 * The chat settings screen as its helper drives it.
 */
public interface ChatSettingView {

    void onGroupUpdated(Group chatGroup, boolean rightNow);

    void showToast(String msg);

    boolean hideKeyboard();

    void startChatWithGroup(Group group);

    void onMembersAdded(String[] creates);
}
