package com.melvenix.android.data.prefs;

/**
 * Chat and org-chart settings, on the app's settings store.
 */
public class ChatPrefs extends AppSettings {

    /** Whether the robot chat is offered: 0 off, otherwise on (the default). */
    public static int getRobotStatus() {
        return prefs().getInt("robot_status", 1);
    }

    private static AppSettings store() {
        return AppSettings.getInstance();
    }

    public static String getApprovalSwitch() {
        return store().getString("approvalSwitch");
    }

    /**
     * 0 the full edition.
     */
    public static int getEditionType() {
        String value = store().getString("editionType");
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    private static boolean tip(String key) {
        return !store().getBoolean(key + "_shown");
    }

    private static void setTip(String key, boolean show) {
        store().putBoolean(key + "_shown", !show);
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
