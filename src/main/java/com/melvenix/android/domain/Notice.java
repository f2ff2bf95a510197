package com.melvenix.android.domain;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * A to-do of the to-do centre: type 0 pending, 1 done; its app's category and name, the page it
 * opens, when it came (ms) and read 1 once read. A summary of the centre carries undealcount, the
 * pending to-dos. Sent as a request, it marks itself read.
 */
public class Notice extends Request {

    public String id;
    public int type;
    public String appCategory;
    public String appName;
    public String title;
    public String content;
    public String url;
    public long time;
    public int read;
    public int undealcount;

    @Override
    public String getPath() {
        return "/openaccess/todo/read";
    }
}
