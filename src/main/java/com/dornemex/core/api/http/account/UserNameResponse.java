package com.dornemex.core.api.http.account;

import com.dornemex.eas.eclite.support.net.Response;

/**
 * Success when the name is free; otherwise the error says why not.
 */
public class UserNameResponse extends Response {
}
