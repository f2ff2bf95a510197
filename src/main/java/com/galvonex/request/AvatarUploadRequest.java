/*
 * Posts the user's avatar as a form: setParams stores appId, eid and the image path, and getParams
 * reads that file on each call and sends it Base64 encoded as photo. The reply's data goes
 * unchanged to the CallBack's handleResult, and any failure to its handleError.
 */
package com.galvonex.request;

import android.util.Base64;

import com.galvonex.network.CallBack;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the user's avatar: the image file goes up in Base64; the reply is the photo's URL.
 */
public class AvatarUploadRequest extends Request<String> {

    private final Map<String, String> params = new HashMap<>();

    public AvatarUploadRequest(final CallBack callBack) {
        super(POST, UrlUtils.buildUrl("/openapi/client/v1/user/avatar"), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                callBack.handleResult(result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                callBack.handleError(exception);
            }
        });
    }

    public void setParams(String token, String tokenSecret, String appId, String eid, String path) {
        params.put("appId", appId);
        params.put("eid", eid);
        params.put("path", path);
    }

    @Override
    public Map<String, String> getParams() {
        // A copy, so the stored path survives for the next call while this form gets photo and
        // loses path.
        Map<String, String> form = new HashMap<>(params);
        try {
            // NO_WRAP keeps the Base64 text on one line with no line breaks.
            form.put("photo", Base64.encodeToString(FileUtils.readFileToByteArray(new File(params.get("path"))), Base64.NO_WRAP));
        } catch (Exception e) {
            // A missing or unreadable file still sends the request, with an empty photo.
            form.put("photo", "");
        }
        form.remove("path");
        return form;
    }

    @Override
    protected String parse(String json) throws ParseException {
        return json;
    }
}
