package com.dornemex.eas.eclite.message;

/**
 * A group's messages of some types (msgTypes, comma separated) or with a keyword, a page of 10.
 */
public class SearchMsgRequest extends GroupRequest {

    public String msgTypes;
    public String keyword;
    public int page;

    public SearchMsgRequest(String groupId, String[] msgTypes, String keyword, int page) {
        this.groupId = groupId;
        this.msgTypes = msgTypes == null ? null : android.text.TextUtils.join(",", msgTypes);
        this.keyword = keyword;
        this.page = page;
    }

    @Override
    public String getPath() {
        return "/openaccess/chat/search";
    }
}
