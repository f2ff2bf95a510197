/*
 * Holds a file-list call's type and userId beside its path. FileListResponse turns the reply's
 * data, a JSON array, into Attachment2 objects in array order.
 */
package com.melvenix.android.request;

import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.domain.Attachment2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * My files of a kind (upload, download, collect), or the files a colleague (userId) shared.
 */
public class FileListRequest extends Request {

    String type;
    String userId;

    public FileListRequest(String type, String userId) {
        this.type = type;
        this.userId = userId;
    }

    @Override
    public String getPath() {
        return "/openapi/client/v1/file/list";
    }

    /** The files listed. */
    public static class FileListResponse extends Response {
        public final List<Attachment2> files = new ArrayList<Attachment2>();

        @Override
        protected void decode(Object data) throws JSONException {
            // The cast needs data to be an array, and any other value throws ClassCastException.
            // An entry missing fileId, fileName, size or url throws JSONException from its get
            // call, which leaves files holding only the entries before it.
            JSONArray list = (JSONArray) data;
            for (int i = 0; i < list.length(); i++) {
                JSONObject file = list.getJSONObject(i);
                files.add(new Attachment2(file.getString("fileId"), file.getString("fileName"),
                        file.getLong("size"), file.getString("url")));
            }
        }
    }
}
