package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.MsgItem;

/**
 * A message a search found.
 */
public class SearchItem extends MsgItem {

    private static final long serialVersionUID = 1L;

    public int getMsgType() {
        return msgType;
    }

    public String get_id() {
        return msgId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchItem && msgId != null && msgId.equals(((SearchItem) o).msgId);
    }

    @Override
    public int hashCode() {
        return msgId == null ? 0 : msgId.hashCode();
    }
}
