package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A menu entry that opens a light app: by its app id (the server gives its address) or by URL.
 */
public class XtMenu implements Serializable {

    private String appid;
    private String name;
    private String url;

    public XtMenu(String appid, String name, String url) {
        this.appid = appid;
        this.name = name;
        this.url = url;
    }

    public String getAppid() {
        return appid;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
