/*
 * Decodes a captcha reply object: it keeps the session token and turns the Base64 image into a
 * Bitmap.
 */
package com.dornemex.eas.eclite.message.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The captcha's session token and its picture (a PNG in Base64).
 */
public class CaptchaResponse extends Response {

    public String sessionToken;
    public Bitmap image;

    @Override
    protected void decode(Object data) throws JSONException {
        JSONObject json = (JSONObject) data;
        sessionToken = json.getString("sessionToken");
        // getString throws JSONException when either key is missing, and decodeByteArray yields
        // null when the bytes are not a decodable image.
        byte[] png = Base64.decode(json.getString("image"), Base64.DEFAULT);
        image = BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
