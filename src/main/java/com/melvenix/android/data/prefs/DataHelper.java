package com.melvenix.android.data.prefs;

/**
 * Data the server sends to keep between starts, on the app's settings store.
 */
public class DataHelper extends AppSettings {

    public static void setActivityMenuId(String id) {
        prefs().edit().putString("activity_menu_id", id).apply();
    }

    public static void setActivityMenuTitle(String title) {
        prefs().edit().putString("activity_menu_title", title).apply();
    }

    public static void setActivityMenuPop(String imgUrl) {
        prefs().edit().putString("activity_menu_pop", imgUrl).apply();
    }

    public static void setShowActivityMenu(boolean show) {
        prefs().edit().putBoolean("activity_menu_show", show).apply();
    }

    /** How the pop-up of the activity with this id shows (the server's showPop). */
    public static void setActivityShowPop(String id, int showPop) {
        prefs().edit().putInt("activity_show_pop_" + id, showPop).apply();
    }

    /** The team's simple mode leaves out multi-select forwarding. */
    public static boolean isSimpleMode() {
        return prefs().getBoolean("simple_mode", false);
    }
}
