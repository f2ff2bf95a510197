package com.dornemex.eas.eclite.model;

/**
 * A message being sent.
 */
public class SendMessageItem {

    public String msgId;
}
