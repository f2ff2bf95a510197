/*
 * Asks the server which users to recommend for an @-mention in a group. setData stores the group
 * id in a private bean. getPureJSON serializes that bean with the shared Gson into a body such as
 * {"groupId":"g1"}. parse turns the JSON array reply into a list of RecommendAtUser. Call setData
 * before the body is built, or groupId stays null.
 */
package com.galvonex.im.chat.net;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;

public class XRecommendAtRequest extends PureJSONRequest<List<RecommendAtUser>> {

    private static final String RECOMMEND = "/openapi/client/v1/groupassist/recommend/at/user";
    /**
     * One bean per request instance; setData writes into it and getPureJSON reads it.
     */
    private RecommendUserBean recommendUserBean=new RecommendUserBean();

    public XRecommendAtRequest(Response.Listener<List<RecommendAtUser>> listener) {
        super(UrlUtils.buildUrl(RECOMMEND), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        Gson gson = GsonHolder.getGson();
        return gson.toJson(recommendUserBean);
    }

    @Override
    protected List<RecommendAtUser> parse(String jsonStr) throws ParseException {
        // The anonymous TypeToken subclass keeps the generic List<RecommendAtUser> type at
        // runtime, so Gson builds RecommendAtUser elements rather than generic maps.
        return GsonHolder.getGson().fromJson(jsonStr, new TypeToken<List<RecommendAtUser>>() {
        }.getType());
    }

    /**
     * Returns this so it can be chained right after the constructor.
     */
    public XRecommendAtRequest setData(String groupId) {
        this.recommendUserBean.groupId = groupId;
        return this;
    }

    private class RecommendUserBean{
        /**
         * Fixes the JSON key as groupId regardless of the Gson naming policy.
         */
        @SerializedName("groupId")
        String groupId;
    }
}
