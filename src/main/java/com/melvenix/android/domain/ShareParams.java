package com.melvenix.android.domain;

/**
 * What to share: a link (title, content, url, icon) or a picture (sharePhotoUrl, a file path);
 * shareType 2 picture, 3 link. The statistics fields name the share in the event log.
 */
public class ShareParams {

    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareIconUrl;
    public String sharePhotoUrl;
    public int shareType;
    public int shareTarget;
    public int shareStatisticsType;
    public String shareStatisticsTraceTag;
}
