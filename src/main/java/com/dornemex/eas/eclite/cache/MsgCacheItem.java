/*
 * Stores chat messages as one SQLite row per message keyed by msgId, holding group, sender, type,
 * content, send time, status and display fields, with an index on group and send time. Each
 * message's param attachments are saved and loaded through MsgAttachCacheItem alongside its row.
 * Loads filter on one group and sort by sendTime text. The newest-N and before-time loads reverse
 * a descending query, so callers get messages oldest first.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.cache.AbstractCacheItem;
import com.dornemex.eas.eclite.support.cache.CacheDbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message table: one row a message, its attachments in MsgAttachCacheItem.
 */
public class MsgCacheItem extends AbstractCacheItem {

    private static final long serialVersionUID = 1L;
    /**
     * All data access here is static; the shared instance serves the table-creation methods.
     */
    public static final MsgCacheItem DUMY = new MsgCacheItem();
    static final String TABLE = "MsgCacheItem";

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + TABLE + " (msgId VARCHAR PRIMARY KEY, groupId VARCHAR, fromUserId VARCHAR,"
                + " nickname VARCHAR, msgType INTEGER, content VARCHAR, sendTime VARCHAR, status INTEGER,"
                + " msgLen INTEGER, isGif INTEGER, important INTEGER, replyMsgId VARCHAR, replySummary VARCHAR,"
                + " localPath VARCHAR, unreadUserCount INTEGER)";
    }

    @Override
    public String getPostCreatSQL() {
        // The index fits every load, since each one filters on groupId and sorts or compares on
        // sendTime.
        return "CREATE INDEX " + TABLE + "GroupTime ON " + TABLE + "(groupId, sendTime)";
    }

    public static void save(String groupId, MsgItem msg) {
        ContentValues v = new ContentValues();
        v.put("msgId", msg.msgId);
        v.put("groupId", groupId);
        v.put("fromUserId", msg.fromUserId);
        v.put("nickname", msg.nickname);
        v.put("msgType", msg.msgType);
        v.put("content", msg.content);
        // sendTime is sorted and compared as text, so it must be stored in a form where text order
        // is time order, such as fixed-width "yyyy-MM-dd HH:mm:ss".
        v.put("sendTime", msg.sendTime);
        v.put("status", msg.status);
        v.put("msgLen", msg.msgLen);
        // Booleans are stored as 1 or 0, and only 1 reads back as true.
        v.put("isGif", msg.isGif ? 1 : 0);
        v.put("important", msg.important ? 1 : 0);
        v.put("replyMsgId", msg.replyMsgId);
        v.put("replySummary", msg.replySummary);
        v.put("localPath", msg.localPath);
        v.put("unreadUserCount", msg.unreadUserCount);
        // replace overwrites any row with the same msgId, even one in another group; the
        // attachments for that id are then updated to match.
        CacheDbHelper.getSharedDatabase().replace(TABLE, null, v);
        MsgAttachCacheItem.updateMsgAttach(msg.msgId, msg.param);
    }

    public static void delete(String groupId, String msgId) {
        CacheDbHelper.getSharedDatabase().delete(TABLE, "groupId=? AND msgId=?", new String[]{groupId, msgId});
        MsgAttachCacheItem.delete(msgId);
    }

    public static void deleteGroup(String groupId) {
        CacheDbHelper.getSharedDatabase().delete(TABLE, "groupId=?", new String[]{groupId});
    }

    public static MsgItem loadMsg(String groupId, String msgId) {
        List<MsgItem> list = query("groupId=? AND msgId=?", new String[]{groupId, msgId}, "sendTime", null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The newest count messages of the group, oldest first.
     */
    public static List<MsgItem> loadLatest(String groupId, int count) {
        // Example: with messages at 10:00, 10:05 and 10:10 and a count of 2, the query returns
        // 10:10 and 10:05, and the reverse gives 10:05 then 10:10. A count of 0 returns nothing,
        // and a negative count means no limit in SQLite.
        List<MsgItem> list = query("groupId=?", new String[]{groupId}, "sendTime DESC", String.valueOf(count));
        Collections.reverse(list);
        return list;
    }

    /**
     * Up to count messages sent before sendTime, oldest first.
     */
    public static List<MsgItem> loadBefore(String groupId, String sendTime, int count) {
        // The comparison is strict, so a message sent exactly at sendTime is excluded; paging with
        // the oldest loaded message's time therefore does not return that message again.
        List<MsgItem> list = query("groupId=? AND sendTime<?", new String[]{groupId, sendTime}, "sendTime DESC",
                String.valueOf(count));
        Collections.reverse(list);
        return list;
    }

    public static MsgItem queryEarlyestMsgItemByGroupId(String groupId) {
        // Ascending order with a limit of 1 gives the oldest message, or null for a group with no
        // messages.
        List<MsgItem> list = query("groupId=?", new String[]{groupId}, "sendTime", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static MsgItem queryLastestMsgItemByGroupIdWhichNotSendingOrFail(String groupId) {
        // Messages with status 2, 3 or 5 are skipped; the newest remaining message is returned, or
        // null when there is none.
        List<MsgItem> list = query("groupId=? AND status NOT IN (2,3,5)", new String[]{groupId}, "sendTime DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<MsgItem> query(String where, String[] args, String order, String limit) {
        List<MsgItem> list = new ArrayList<MsgItem>();
        // A null column list selects every column. Each is read below by name, so column order
        // does not matter, and getColumnIndexOrThrow throws if a column is missing.
        Cursor c = CacheDbHelper.getSharedDatabase().query(TABLE, null, where, args, null, null, order, limit);
        try {
            while (c.moveToNext()) {
                MsgItem m = new MsgItem();
                m.msgId = c.getString(c.getColumnIndexOrThrow("msgId"));
                m.groupId = c.getString(c.getColumnIndexOrThrow("groupId"));
                m.fromUserId = c.getString(c.getColumnIndexOrThrow("fromUserId"));
                m.nickname = c.getString(c.getColumnIndexOrThrow("nickname"));
                m.msgType = c.getInt(c.getColumnIndexOrThrow("msgType"));
                m.content = c.getString(c.getColumnIndexOrThrow("content"));
                m.sendTime = c.getString(c.getColumnIndexOrThrow("sendTime"));
                m.status = c.getInt(c.getColumnIndexOrThrow("status"));
                m.msgLen = c.getInt(c.getColumnIndexOrThrow("msgLen"));
                m.isGif = c.getInt(c.getColumnIndexOrThrow("isGif")) == 1;
                m.important = c.getInt(c.getColumnIndexOrThrow("important")) == 1;
                m.replyMsgId = c.getString(c.getColumnIndexOrThrow("replyMsgId"));
                m.replySummary = c.getString(c.getColumnIndexOrThrow("replySummary"));
                m.localPath = c.getString(c.getColumnIndexOrThrow("localPath"));
                m.unreadUserCount = c.getInt(c.getColumnIndexOrThrow("unreadUserCount"));
                list.add(m);
            }
        } finally {
            c.close();
        }
        // Attachments are loaded after the cursor is closed, with one extra lookup for each
        // message.
        for (MsgItem m : list) {
            m.param = MsgAttachCacheItem.loadMsgAttach(m.msgId);
        }
        return list;
    }
}
