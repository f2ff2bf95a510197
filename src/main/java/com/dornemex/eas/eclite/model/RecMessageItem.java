package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A received message, as handed to the page that shows one of its attachments.
 */
public class RecMessageItem implements Serializable {

    public String msgId;
}
