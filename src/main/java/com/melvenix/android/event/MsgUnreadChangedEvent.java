package com.melvenix.android.event;

/**
 * Who has read which messages changed.
 */
public class MsgUnreadChangedEvent {
}
