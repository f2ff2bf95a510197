package com.dornemex.eas.eclite.ui.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the messages sent from this device, so that they are not taken for new ones.
 */
public class MsgIdCache {

    public static final Set<String> sentMsgIds = Collections.synchronizedSet(new HashSet<String>());
}
