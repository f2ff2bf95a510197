package com.melvenix.android.request;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * The signature kept for a record's field; the reply is the address of its image.
 */
public class SignDataRequest extends Request {

    String recordId;
    String fieldName;

    public SignDataRequest(String recordId, String fieldName) {
        this.recordId = recordId;
        this.fieldName = fieldName;
    }

    @Override
    public String getPath() {
        return "/openapi/client/v1/sign/get";
    }
}
