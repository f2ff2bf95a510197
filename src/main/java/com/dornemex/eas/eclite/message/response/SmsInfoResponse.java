package com.dornemex.eas.eclite.message.response;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An SMS code request's reply: the token of the check, and the code with the numbers it can be
 * sent up to when the phone gets no SMS.
 */
public class SmsInfoResponse extends Response {

    public String token;
    public String code;
    public String smsNumber1;
    public String smsNumber2;
    public String smsNumber3;

    @Override
    protected void decode(Object data) throws JSONException {
        JSONObject json = (JSONObject) data;
        token = json.optString("token");
        code = json.optString("code");
        smsNumber1 = json.optString("smsNumber1");
        smsNumber2 = json.optString("smsNumber2");
        smsNumber3 = json.optString("smsNumber3");
    }
}
