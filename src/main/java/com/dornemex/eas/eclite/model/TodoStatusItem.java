package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A to-do's new state ("已处理", …) for the message it belongs to; msgFrom "pubacc" names the
 * public account's copy by its source message.
 */
public class TodoStatusItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String msgId;
    public String msgFrom;
    public String status;
}
