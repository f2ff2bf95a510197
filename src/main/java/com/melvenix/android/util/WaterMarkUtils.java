package com.melvenix.android.util;

/**
 * The text of a chat's watermark.
 */
public class WaterMarkUtils {

    /**
     * The name with its middle hidden: "张三丰" -> "张*丰", "张三" -> "*三".
     */
    public static String maskName(String name) {
        if (name == null || name.length() == 0) {
            return "";
        }
        if (name.length() <= 2) {
            return "*" + name.substring(name.length() - 1);
        }
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }

    public static String getWaterMarkName(String name) {
        return maskName(name);
    }
}
