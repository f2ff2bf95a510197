/*
 * Request to the dictionary types endpoint that carries only the field pid.
 */
package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * The types under one industry.
 */
public class IndustryTypeRequest extends Request {

    public String pid;

    @Override
    public String getPath() {
        return "/openapi/client/v1/dict/types";
    }
}
