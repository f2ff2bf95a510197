/*
 * Handles a tap on a public account's menu entry. An entry with a sub-menu shows that sub-menu
 * above itself and remembers it; any other entry closes the remembered popup and runs its own
 * action.
 */
package com.dornemex.eas.eclite.ui;

import android.view.View;

import com.dornemex.eas.eclite.model.AppInfo;
import com.dornemex.eas.eclite.ui.widget.SubMenuPopup;

/**
 * A public account's menu entry: its sub-menu, or its action.
 */
class MenuItemClickListener implements View.OnClickListener {

    private final ChatActivity owner;

    MenuItemClickListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Each menu view must carry its AppInfo as its tag.
        AppInfo appInfo = (AppInfo) v.getTag();
        SubMenuPopup popup = owner.subMenuPopups.get(appInfo.getId());
        if (popup != null) {
            // The shown popup is kept in tempDialog so a later plain entry can dismiss it.
            owner.tempDialog = popup;
            popup.showAbove(v);
        } else {
            if (owner.tempDialog != null) {
                owner.tempDialog.dismiss();
            }
            owner.openMenuAction(appInfo);
        }
    }
}
