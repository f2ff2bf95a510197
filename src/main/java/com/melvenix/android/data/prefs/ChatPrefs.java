package com.melvenix.android.data.prefs;

/**
 * Chat and org-chart settings in the app's settings store.
 */
public class ChatPrefs {

    private static AppSettings prefs() {
        return AppSettings.getInstance();
    }

    public static String getApprovalSwitch() {
        return prefs().getString("approvalSwitch");
    }

    /**
     * 0 the full edition.
     */
    public static int getEditionType() {
        String value = prefs().getString("editionType");
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    private static boolean tip(String key) {
        return !prefs().getBoolean(key + "_shown");
    }

    private static void setTip(String key, boolean show) {
        prefs().putBoolean(key + "_shown", !show);
    }

    public static boolean isShowDeptEditTip() {
        return tip("dept_edit_tip");
    }

    public static void setShowDeptEditTip(boolean show) {
        setTip("dept_edit_tip", show);
    }

    public static boolean isShowDragSortTip() {
        return tip("drag_sort_tip");
    }

    public static void setShowDragSortTip(boolean show) {
        setTip("drag_sort_tip", show);
    }

    public static boolean isShowRenameTip() {
        return tip("rename_tip");
    }

    public static void setShowRenameTip(boolean show) {
        setTip("rename_tip", show);
    }

    public static boolean isShowSetManagerTip() {
        return tip("set_manager_tip");
    }

    public static void setShowSetManagerTip(boolean show) {
        setTip("set_manager_tip", show);
    }
}
