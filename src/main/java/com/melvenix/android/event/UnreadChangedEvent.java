/*
 * Carries one UnreadNotices object with the changed unread counts to the code that handles unread
 * changes.
 */
package com.melvenix.android.event;

import com.melvenix.android.domain.UnreadNotices;

/**
 * Unread counts changed.
 */
public class UnreadChangedEvent {

    private final UnreadNotices unreadNotices;

    public UnreadChangedEvent(UnreadNotices unreadNotices) {
        this.unreadNotices = unreadNotices;
    }

    /**
     * The same object the event was built with, not a copy.
     */
    public UnreadNotices getUnreadNotices() {
        return unreadNotices;
    }
}
