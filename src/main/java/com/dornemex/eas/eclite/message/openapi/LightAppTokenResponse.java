/*
 * Keeps the text of the reply data as the ticket; null data leaves token null.
 */
package com.dornemex.eas.eclite.message.openapi;

import com.dornemex.eas.eclite.support.net.Response;

/**
 * The ticket.
 */
public class LightAppTokenResponse extends Response {

    public String token;

    @Override
    protected void decode(Object data) {
        token = data == null ? null : data.toString();
    }
}
