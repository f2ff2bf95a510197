package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import java.util.Map;

/**
 * The address a light app opens at for the user, with its title bar and progress bar colours.
 */
public class LightAppURLReq extends Request<LightAppURLReq.Result> {

    private String mid;
    private String appid;
    private String appName;
    private String urlParam;

    public LightAppURLReq(Response.Listener<Result> listener) {
        super(GET, UrlUtils.buildUrl("/openapi/client/v1/lightapp/url"), listener);
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /** The app's name, by which the server finds an app opened without an id. */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /** A page of the app to open instead of its start page. */
    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("mid", mid);
        params.put("appid", appid);
        params.put("appName", appName);
        params.put("urlParam", urlParam);
        return params;
    }

    @Override
    protected Result parse(String json) throws ParseException {
        try {
            return new Gson().fromJson(json, Result.class);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }

    /** The server's answer. */
    public static class Result {

        private String url;
        private String titleBgColor;
        private String progressBarColor;

        public String getUrl() {
            return url;
        }

        public String getTitleBgColor() {
            return titleBgColor;
        }

        public String getProgressBarColor() {
            return progressBarColor;
        }
    }
}
