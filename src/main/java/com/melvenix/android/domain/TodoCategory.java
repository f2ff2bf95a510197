package com.melvenix.android.domain;

/**
 * A category of the to-do centre: its key ("" for all) and the name of its app.
 */
public class TodoCategory {

    private final String appCategory;
    private final String appName;

    public TodoCategory(String appCategory, String appName) {
        this.appCategory = appCategory;
        this.appName = appName;
    }

    public String getAppCategory() {
        return appCategory;
    }

    public String getAppName() {
        return appName;
    }
}
