package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

/**
 * The reply to deleting or removing a message.
 */
public class DeleteMsgResponse extends Response {
}
