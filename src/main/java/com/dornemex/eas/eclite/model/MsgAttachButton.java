package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A button on a message card.
 */
public class MsgAttachButton implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String url;
    public String appid;
}
