package com.dornemex.eas.eclite.ui.contact.model;

import java.io.Serializable;

/**
 * What the caller wants back from the contact picker: the picked people themselves (true) rather
 * than a chat with them; or that the picker itself does the caller's business with them (forwards
 * to them).
 */
public class PersonContactResultInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean needSelectPersonId;
    private boolean needOperateBusinessBack;

    public boolean isNeedOperateBusinessBack() {
        return needOperateBusinessBack;
    }

    public void setNeedOperateBusinessBack(boolean needOperateBusinessBack) {
        this.needOperateBusinessBack = needOperateBusinessBack;
    }

    public boolean isNeedSelectPersonId() {
        return needSelectPersonId;
    }

    public void setNeedSelectPersonId(boolean needSelectPersonId) {
        this.needSelectPersonId = needSelectPersonId;
    }
}
