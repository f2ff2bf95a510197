package com.melvenix.android.network;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * The customer cases of the apps.
 */
public class AppCaseListRequest extends Request {

    @Override
    public String getPath() {
        return "/openapi/client/v1/app/cases";
    }
}
