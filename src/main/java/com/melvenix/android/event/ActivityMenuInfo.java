package com.melvenix.android.event;

/**
 * The holiday activity's menu entry: its title, the pop-up picture and whether they show.
 */
public class ActivityMenuInfo {

    public final String userId;
    public final String title;
    public final String imgUrl;
    public final int showPop;
    public final boolean showMenu;

    public ActivityMenuInfo(String userId, String title, String imgUrl, int showPop, boolean showMenu) {
        this.userId = userId;
        this.title = title;
        this.imgUrl = imgUrl;
        this.showPop = showPop;
        this.showMenu = showMenu;
    }
}
