/*
 * Implemented by the picker screen. The presenter reports selection changes as copied lists, a
 * created group through onGroupReady, and failures through showToast.
 */
package com.dornemex.eas.eclite.ui.contact.view;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.contact.model.PersonContactUiInfo;

import java.util.List;

/**
 * The contact picker as its presenter drives it.
 */
public interface PersonContactSelectView {

    void setGroup(Group group);

    /**
     * dataBeans and dataKeys are index-aligned, and type is 1 after a sub-screen's result has been
     * merged.
     */
    void onSelectionChanged(List<ContactPerson> dataBeans, List<String> dataKeys, int type);

    void onGroupReady(Group group, boolean finishOnly);

    boolean isKeyboardShown();

    void onUiInfoChanged(PersonContactUiInfo uiInfo);

    void filterContacts(String query);

    void showFastScroll(boolean isShow);

    void hideHeader(boolean isHide);

    void setExtFlag(boolean isResult);

    void showFileHelper(boolean isShow);

    void showUnallotTips(String tips);

    void showToast(String message);
}
