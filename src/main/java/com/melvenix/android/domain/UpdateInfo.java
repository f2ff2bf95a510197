package com.melvenix.android.domain;

/**
 * The latest version of a release channel, as the server announces it.
 */
public class UpdateInfo {

    public String version;
    public String title;
    public String content;
    public String url;
}
