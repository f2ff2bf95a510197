package com.melvenix.android.event;

import com.melvenix.android.domain.Notice;

/**
 * The to-do centre's summary changed (a null notice: fetch it).
 */
public class TodoNoticeChangedEvent {

    private final Notice notice;

    public TodoNoticeChangedEvent(Notice notice) {
        this.notice = notice;
    }

    public Notice getNotice() {
        return notice;
    }
}
