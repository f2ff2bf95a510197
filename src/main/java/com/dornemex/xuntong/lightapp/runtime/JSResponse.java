package com.dornemex.xuntong.lightapp.runtime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a page's call: success, or the error, and its data.
 */
public class JSResponse {

    private boolean success;
    private String error;
    private JSONObject data;
    private Runnable sender;
    private boolean later;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setError(String error) {
        this.success = false;
        this.error = error;
    }

    /** The web view that sends the answer to the page. */
    public void setSender(Runnable sender) {
        this.sender = sender;
    }

    /** The answer waits for what the call started (a screen, a request): done() sends it then. */
    public void later() {
        later = true;
    }

    public boolean isLater() {
        return later;
    }

    public void done() {
        sender.run();
    }

    /** As the page receives it: {success, error, data}. */
    public String toJson() {
        try {
            return new JSONObject().put("success", success).put("error", error)
                    .put("data", data == null ? new JSONObject() : data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
