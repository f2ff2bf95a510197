package com.melvenix.android.request;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * The to-do centre's calls.
 */
public class TodoRequests {

    /** A page of 20 to-dos of a type (0 pending, 1 done) and category ("" all), from offset. */
    public static class ListRequest extends Request {
        int type;
        String category;
        int offset;

        public ListRequest(int type, String category, int offset) {
            this.type = type;
            this.category = category;
            this.offset = offset;
        }

        @Override
        public String getPath() {
            return "/openaccess/todo/list";
        }
    }

    /** The summary (a Notice with undealcount). */
    public static class CountRequest extends Request {
        @Override
        public String getPath() {
            return "/openaccess/todo/count";
        }
    }

    /** How many pending to-dos are unread. */
    public static class UnreadRequest extends Request {
        @Override
        public String getPath() {
            return "/openaccess/todo/unread";
        }
    }

    /** All pending to-dos done at once. */
    public static class DoneAllRequest extends Request {
        @Override
        public String getPath() {
            return "/openaccess/todo/doneall";
        }
    }
}
