package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * A list of the server's dictionary: "industry" or "scale".
 */
public class DictionaryRequest extends Request {

    public String code;

    @Override
    public String getPath() {
        return "/openapi/client/v1/dict/list";
    }
}
