/*
 * Builds a POST to the upload path on the current server, carrying the file and any form fields
 * added through param. parse returns the fileId read from the reply.
 */
package com.melvenix.android.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a file to my files on the server; the result is its file id.
 */
public class FileUploadRequest extends Request<String> {

    private final File file;
    private final Map<String, String> params = new HashMap<String, String>();

    public FileUploadRequest(File file, Response.Listener<String> listener) {
        super(POST, UrlUtils.buildUrl("/openapi/client/v1/file/upload"), listener);
        this.file = file;
    }

    /**
     * A form field sent with the file.
     */
    public FileUploadRequest param(String name, String value) {
        // Since params is a map, a name given twice keeps its last value. Returning this lets
        // calls chain after the constructor.
        params.put(name, value);
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public File getUploadFile() {
        return file;
    }

    @Override
    protected String parse(String json) throws ParseException {
        try {
            // Malformed JSON and a missing fileId both reach the catch, so callers see only
            // ParseException wrapping the cause.
            return new JSONObject(json).getString("fileId");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
