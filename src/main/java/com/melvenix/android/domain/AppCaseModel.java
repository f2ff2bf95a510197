package com.melvenix.android.domain;

/**
 * A customer case: how a team uses the apps, told on a web page.
 */
public class AppCaseModel {

    public String id;
    public String title;
    public String summary;
    public String imageUrl;
    public String url;
}
