package com.galvonex.im.chat.net;

import com.google.gson.annotations.SerializedName;

/**
 * A group member suggested for an @mention.
 */
public class RecommendAtUser {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("photoUrl")
    public String photoUrl;
}
