package com.dornemex.eas.eclite.base;

import java.io.Serializable;

/**
 * Whom a chat is with.
 */
public class ChatTarget {

    /**
     * What a chat's header shows of its other side (a person or a group).
     */
    public interface Header extends Serializable {
    }
}
