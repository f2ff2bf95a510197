/*
 * Holds one menu entry as plain fields read through getters, with setters only for appid and name;
 * sub nests child entries of the same type, so entries form a tree.
 */
package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A light app or a public account's menu entry.
 */
public class AppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String appid;
    private String name;
    private String type;
    private String android;
    /**
     * Starts empty, so an entry built here with no children returns an empty list from getSub
     * rather than null.
     */
    private List<AppInfo> sub = new ArrayList<AppInfo>();

    public String getId() {
        return id;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getAndroid() {
        return android;
    }

    public List<AppInfo> getSub() {
        return sub;
    }
}
