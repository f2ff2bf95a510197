/*
 * Takes the verified code from the code string of a successful reply's data object; getString
 * throws JSONException when that string is absent.
 */
package com.dornemex.eas.eclite.protocol.account;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The verified SMS code.
 */
public class TokenVerifyResponse extends Response {

    public String code;

    @Override
    protected void decode(Object data) throws JSONException {
        code = ((JSONObject) data).getString("code");
    }
}
