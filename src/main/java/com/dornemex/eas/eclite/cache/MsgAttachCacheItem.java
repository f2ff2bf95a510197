/*
 * Caches message attachments in a local SQLite table named after this class, with one row per
 * attachment keyed by msgId. updateMsgAttach replaces a message's rows and serialises each
 * attachment to JSON in the param column. The loadMsgAttach overloads read rows back into MsgParam
 * objects, recover the emoji type and buttons from that JSON, and fill image fields through
 * makeAsynImageSupport. The delete methods remove rows by one or many ids, and getCreateSQL and
 * getPostCreatSQL supply the table and its msgId index, whose column names must match the ones the
 * readers and the writer use.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.cache.AbstractCacheItem;
import com.dornemex.eas.eclite.support.cache.CacheDbHelper;
import com.dornemex.eas.eclite.model.MsgParam;
import com.dornemex.eas.eclite.model.MsgAttachButton;
import com.dornemex.eas.eclite.ui.image.loader.ImageUrlChecker;
import com.dornemex.eas.eclite.ui.utils.ImageIdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public class MsgAttachCacheItem extends AbstractCacheItem {
    private static final long serialVersionUID = 1L;
    public static final MsgAttachCacheItem DUMY = new MsgAttachCacheItem();

    /**
     * Removes every attachment row of one message; an id with no rows deletes nothing.
     */
    public static void delete(String msgId) {
        CacheDbHelper.getInstance().getDatabase().delete(
                MsgAttachCacheItem.class.getSimpleName(), "msgId=?",
                new String[] { msgId });
    }

    public static void delete(List<String> msgIds) {
        int len = msgIds.size();
        if (len == 0) {
            return;
        }
        // One ? placeholder per id binds the ids instead of splicing them into the SQL; three ids
        // give "(?,?,?)", filled in list order from the array passed to execSQL.
        StringBuilder idStr = new StringBuilder("(");
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                idStr.append(",");
            }
            idStr.append("?");
        }
        idStr.append(")");

        // execSQL runs the statement; a rawQuery cursor closed unread would never execute it
        CacheDbHelper
                .getSharedDatabase()
                .execSQL(
                        "DELETE FROM " + MsgAttachCacheItem.class.getSimpleName()
                        + " Where msgId in " + idStr.toString(),
                        msgIds.toArray(new String[len]));
    }

    /**
     * Returns all attachments of one message in the order the query yields them, or an empty list
     * when it has none. Any failure while reading, including param JSON that Gson cannot parse,
     * discards the partial list and returns null, so callers must treat null apart from empty.
     */
    public static List<MsgParam> loadMsgAttach(String msgId) {
        List<MsgParam> list = new LinkedList<MsgParam>();
        Cursor cursor = null;
        try {
            cursor = CacheDbHelper.getSharedDatabase().rawQuery(
                    "SELECT * FROM " + MsgAttachCacheItem.class.getSimpleName()
                    + " Where msgId=?", new String[] { msgId });
            int len = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < len; i++) {
                MsgParam msg = new MsgParam();
                msg.type = cursor.getString(cursor.getColumnIndex("type"));
                msg.name = cursor.getString(cursor.getColumnIndex("name"));
                msg.value = cursor.getString(cursor.getColumnIndex("value"));
                msg.dateTime = cursor.getString(cursor.getColumnIndex("dateTime"));
                msg.title = cursor.getString(cursor.getColumnIndex("title"));
                msg.picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
                msg.webpageUrl = cursor.getString(cursor.getColumnIndex("webpageUrl"));
                msg.appid = cursor.getString(cursor.getColumnIndex("appid"));
                // A stored boolean reads back as true only when the column holds 1; the column
                // defaults to 0.
                msg.todoNotify =  cursor.getInt(cursor.getColumnIndex("todoNotify"))==1;

                // param holds the JSON written by updateMsgAttach through toJson; it is parsed
                // again as a whole MsgParam only to take its buttons, and a fresh ArrayList copy
                // of them is attached, leaving msg.buttons untouched when there are none.
                String param = cursor.getString(cursor.getColumnIndex("param"));
                msg.emojiType = MsgParam.parseEmojiType(param); //从param中解析EmojiType
                if (!StringUtils.isEmpty(param)) {//解析buttons
                    Gson gson = new Gson();
                    MsgParam attach = gson.fromJson(param,MsgParam.class);
                    if(attach.buttons!=null&&!attach.buttons.isEmpty()){
                        List<MsgAttachButton> buttons = new ArrayList<MsgAttachButton>(attach.buttons.size());
                        buttons.addAll(attach.buttons);
                        msg.buttons = buttons;
                    }
                }
                makeAsynImageSupport(msg);
                list.add(msg);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The finally block closes the cursor on both the normal path and the null-returning
            // path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same as the single-id loader, but name must also contain userId anywhere, because the
     * pattern wraps it in % wildcards; with userId "42" a name "7,42" matches, and so does "142".
     * An empty userId gives "%%", which matches every non-null name.
     */
    public static List<MsgParam> loadMsgAttach(String msgId, String userId) {
        List<MsgParam> list = new LinkedList<MsgParam>();
        Cursor cursor = null;
        try {
            cursor = CacheDbHelper
                    .getSharedDatabase()
                    .rawQuery(
                            "SELECT * FROM " + MsgAttachCacheItem.class.getSimpleName()
                            + " Where msgId=? and name like ?",
                            new String[] { msgId, "%" + userId + "%" });
            int len = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < len; i++) {
                MsgParam msg = new MsgParam();
                msg.type = cursor.getString(cursor.getColumnIndex("type"));
                msg.name = cursor.getString(cursor.getColumnIndex("name"));
                msg.value = cursor.getString(cursor.getColumnIndex("value"));
                msg.dateTime = cursor.getString(cursor.getColumnIndex("dateTime"));
                msg.title = cursor.getString(cursor.getColumnIndex("title"));
                msg.picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
                msg.webpageUrl = cursor.getString(cursor.getColumnIndex("webpageUrl"));
                msg.appid = cursor.getString(cursor.getColumnIndex("appid"));
                msg.todoNotify =  cursor.getInt(cursor.getColumnIndex("todoNotify"))==1;

                String param = cursor.getString(cursor.getColumnIndex("param"));
                msg.emojiType = MsgParam.parseEmojiType(param); //从param中解析EmojiType
                if (!StringUtils.isEmpty(param)) {
                    Gson gson = new Gson();
                    MsgParam attach = gson.fromJson(param,MsgParam.class);
                    if(attach.buttons!=null&&!attach.buttons.isEmpty()){
                        List<MsgAttachButton> buttons = new ArrayList<MsgAttachButton>(attach.buttons.size());
                        buttons.addAll(attach.buttons);
                        msg.buttons = buttons;
                    }
                }
                makeAsynImageSupport(msg);
                list.add(msg);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;

    }

    /**
     * Returns a map from message id to a one-element list holding that message's first attachment
     * row. Ids with no rows get no map entry, and an id whose query or parsing fails is logged and
     * skipped while the remaining ids still load. Each id costs its own query.
     */
    public static Map<String, List<MsgParam>> loadMsgAttach(List<String> msgIds) {
        Map<String,List<MsgParam>> map = new HashMap<String,List<MsgParam>>();
        if (msgIds.size() == 0) {
            return map;
        }

        Cursor cursor = null;
        for (String msgId : msgIds) {
            try {
                cursor = CacheDbHelper
                        .getSharedDatabase()
                        .rawQuery(
                                "SELECT * FROM " + MsgAttachCacheItem.class.getSimpleName()
                                + " Where msgId=?",
                                new String[] { msgId });
                int len = cursor.getCount();
                cursor.moveToFirst();
                // only the first row of each message is read
                for (int i = 0; i < len; i++) {
                    MsgParam msg = new MsgParam();
                    // The key comes from the row's msgId column, which equals the queried id
                    // because the WHERE clause matches it exactly.
                    String id = cursor.getString(cursor.getColumnIndex("msgId"));
                    msg.type = cursor.getString(cursor.getColumnIndex("type"));
                    msg.name = cursor.getString(cursor.getColumnIndex("name"));
                    msg.value = cursor.getString(cursor.getColumnIndex("value"));
                    msg.dateTime = cursor.getString(cursor.getColumnIndex("dateTime"));
                    msg.title = cursor.getString(cursor.getColumnIndex("title"));
                    msg.picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
                    msg.webpageUrl = cursor.getString(cursor.getColumnIndex("webpageUrl"));
                    msg.appid = cursor.getString(cursor.getColumnIndex("appid"));
                    msg.todoNotify =  cursor.getInt(cursor.getColumnIndex("todoNotify"))==1;

                    String param = cursor.getString(cursor.getColumnIndex("param"));
                    msg.emojiType = MsgParam.parseEmojiType(param); //从param中解析EmojiType
                    if (!StringUtils.isEmpty(param)) {//解析buttons
                        Gson gson = new Gson();
                        MsgParam attach = gson.fromJson(param,MsgParam.class);
                        if(attach.buttons!=null&&!attach.buttons.isEmpty()){
                            List<MsgAttachButton> buttons = new ArrayList<MsgAttachButton>(attach.buttons.size());
                            buttons.addAll(attach.buttons);
                            msg.buttons = buttons;
                        }
                    }
                    makeAsynImageSupport(msg);
                    List<MsgParam> list = map.get(id);
                    if (list == null) {
                        list = new LinkedList<MsgParam>();
                        map.put(id, list);
                    }
                    list.add(msg);

                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Setting cursor to null after closing means a failed query for the next id leaves
                // nothing for that id's finally block to close.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        return map;
    }

    /**
     * Fills the image fields from picUrl: a network URL is kept in imageUrl and gets its imageID
     * from ImageIdUtils, while any other non-empty value becomes imageID directly and imageUrl
     * stays unset. An empty picUrl changes neither field.
     */
    private static void makeAsynImageSupport(MsgParam msg){
        if(!StringUtils.isEmpty(msg.picUrl)) {
            if (ImageUrlChecker.isNetworkUrl(msg.picUrl)) {
                msg.imageID = ImageIdUtils.getImageId(msg.picUrl);
                msg.imageUrl = msg.picUrl;
            } else {
                msg.imageID = msg.picUrl;
            }
        }
    }

    /**
     * Replaces the message's cached attachments: existing rows are deleted first, then one row is
     * inserted per element, so a null list and an empty list both just clear the message.
     */
    public static void updateMsgAttach(String msgId, List<MsgParam> share) {
        CacheDbHelper.getInstance().getDatabase().delete(
                MsgAttachCacheItem.class.getSimpleName(), "msgId=?",
                new String[] { msgId });
        if (share == null) {
            return;
        }
        for (MsgParam msg : share) {
            ContentValues values = new ContentValues();
            values.put("msgId", msgId);
            values.put("type", msg.type);
            values.put("name", msg.name);
            values.put("value", msg.value);
            values.put("dateTime", msg.dateTime);
            values.put("title", msg.title);
            values.put("picUrl", msg.picUrl);
            values.put("webpageUrl", msg.webpageUrl);
            values.put("appid", msg.appid);
            // param keeps the whole attachment as JSON, so buttons and the emoji type, which have
            // no column of their own, survive the round trip through the loaders.
            values.put("param", msg.toJson());
            // The loaders read this column back with getInt and treat 1 as true.
            values.put("todoNotify", Boolean.valueOf(msg.todoNotify));

            CacheDbHelper.getInstance().getDatabase()
                    .insert(MsgAttachCacheItem.class.getSimpleName(), "", values);
        }
    }

    @Override
    public String getCreateSQL() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(this.getClass().getSimpleName()).append(" (");
        builder.append("msgId").append(" VARCHAR, ");
        builder.append("type").append(" VARCHAR, ");
        builder.append("name").append(" VARCHAR, ");
        builder.append("value").append(" VARCHAR, ");
        builder.append("dateTime").append(" VARCHAR, ");
        builder.append("title").append(" VARCHAR, ");
        builder.append("picUrl").append(" VARCHAR, ");
        builder.append("webpageUrl").append(" VARCHAR, ");
        builder.append("appid").append(" VARCHAR, ");
        builder.append("param").append(" VARCHAR, ");
        builder.append("todoNotify").append(" INTEGER DEFAULT 0");
        builder.append(")");
        return builder.toString();
    }

    /**
     * Indexes msgId, the column that every select and delete here filters on.
     */
    @Override
    public String getPostCreatSQL() {
        return "CREATE INDEX " + this.getClass().getSimpleName()
                + "MsgId ON " + this.getClass().getSimpleName() + "(msgId);";
    }


}
