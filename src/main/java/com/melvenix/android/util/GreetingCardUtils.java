/*
 * Looks up a greeting sticker by key; only "xiaoluo_hi" is known, and each call builds a new
 * unchangeable card holding the name, file id and message text.
 */
package com.melvenix.android.util;

/**
 * The greeting stickers sent to new colleagues.
 */
public class GreetingCardUtils {

    public static class GreetingCard {
        private final String name;
        private final String fileId;
        private final String info;

        GreetingCard(String name, String fileId, String info) {
            this.name = name;
            this.fileId = fileId;
            this.info = info;
        }

        public String getName() {
            return name;
        }

        public String getFileId() {
            return fileId;
        }

        public String getInfo() {
            return info;
        }
    }

    /**
     * Any other key, null included, gives null, so callers must check.
     */
    public static GreetingCard getCard(String key) {
        if ("xiaoluo_hi".equals(key)) {
            return new GreetingCard("你好", "xiaoluo_hi", "你好，欢迎加入！");
        }
        return null;
    }
}
