/*
 * Reply to a remark update: a failure shows the error; a success marks the page edited and writes
 * the text into the row chosen by the remark type.
 */
package com.melvenix.android.ui.userdetail;

import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.ToastUtils;

/**
 * A saved remark shows in its row.
 */
class RemarkUpdateCallback implements Listener<EmptyResponse> {

    private final ExtraFriendRemarksActivity owner;
    private final String remarkType;
    private final String text;

    RemarkUpdateCallback(ExtraFriendRemarksActivity owner, String remarkType, String text) {
        this.owner = owner;
        this.remarkType = remarkType;
        this.text = text;
    }

    @Override
    public void onDataReceived(EmptyResponse resp) {
        if (!resp.isOk()) {
            ToastUtils.showToast(owner, resp.error);
            return;
        }
        // isEdited is set only on success, before the row text changes; "姓名" selects the name view
        // and any other type the company view.
        owner.isEdited = true;
        ("姓名".equals(remarkType) ? owner.remarkNameView : owner.remarkCompanyView).setText(text);
    }
}
