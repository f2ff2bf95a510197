/*
 * Holds one attachment's fields, which toJson writes out with Gson. parseEmojiType reads the emoji
 * kind straight from a stored param string without building an object, while isOriginalEmoji tests
 * the field of an object already built.
 */
package com.dornemex.eas.eclite.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * One attachment of a message (file, image, link card, emoji); kept by MsgAttachCacheItem.
 */
public class MsgParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type;
    public String name;
    public String value;
    public String dateTime;
    public String title;
    public String picUrl;
    public String webpageUrl;
    public String appid;
    public boolean todoNotify;
    public String emojiType;
    public List<MsgAttachButton> buttons;
    /**
     * Being transient, these two fields are left out by both Java serialization and Gson's toJson,
     * so they hold only in-memory values.
     */
    public transient String imageID;
    public transient String imageUrl;

    /**
     * The emojiType of a param JSON, or null.
     */
    public static String parseEmojiType(String param) {
        if (param == null || param.length() == 0) {
            return null;
        }
        // Malformed JSON yields null rather than an exception, so callers need only a null check.
        try {
            // A null fallback makes a missing key return null instead of the empty string
            // optString gives by default.
            return new JSONObject(param).optString("emojiType", null);
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public boolean isOriginalEmoji() {
        return "original".equals(emojiType);
    }
}
