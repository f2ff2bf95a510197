/*
 * Opens one SQLite database for each signed-in user, named "cache" plus the user id plus ".db".
 * The first time that file is made, it creates every table in TABLES. getInstance keeps a single
 * helper and swaps it when the application context or the user id changes, closing the old helper
 * first. Callers reach the database through getSharedDatabase. Screens keep loaded groups in the
 * groups map, which starts empty with each new helper, so a user switch also clears it.
 */
package com.dornemex.eas.eclite.support.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgAttachCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's cache database (each user on the device has their own); each table is an
 * AbstractCacheItem.
 */
public class CacheDbHelper extends SQLiteOpenHelper {

    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static CacheDbHelper instance;
    private final Context context;
    private final String user;
    /** The user's groups that screens loaded, kept in memory (Cache.memCacheLoadGroup). */
    public final Map<String, Group> groups = new HashMap<String, Group>();

    /**
     * The order in which onCreate creates the tables; a table missing from this array is never
     * created.
     */
    private static final AbstractCacheItem[] TABLES = {MsgCacheItem.DUMY, MsgAttachCacheItem.DUMY,
            Cache.GroupCacheItem.DUMY, PublicGroupCacheItem.DUMY, PersonCacheItem.DUMY,
            TodoMsgStatusCacheItem.DUMY};

    private CacheDbHelper(Context context, String user) {
        // Version 1 with no cursor factory; for example, user 42 gives the file cache42.db.
        super(context, "cache" + user + ".db", null, 1);
        this.context = context;
        this.user = user;
    }

    /**
     * The helper of the running application and the signed-in user (a new application or another
     * user gets a new one).
     */
    public static synchronized CacheDbHelper getInstance() {
        Context app = AppContextHolder.getContext();
        String user = CurrentUser.get().id;
        // A new helper is made in any of three cases: there is none yet, the context is different,
        // or the user id is different (for example, a switch from user A to user B).
        if (instance == null || instance.context != app || !instance.user.equals(user)) {
            if (instance != null) {
                // Closing releases the previous user's open database before the next user's file
                // is opened.
                instance.close();
            }
            instance = new CacheDbHelper(app, user);
        }
        return instance;
    }

    public static SQLiteDatabase getSharedDatabase() {
        return getInstance().getDatabase();
    }

    public SQLiteDatabase getDatabase() {
        // On first use this may create the file, which runs onCreate.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first made. Each CREATE is followed by that table's
        // post-create statement when the statement is not null.
        for (AbstractCacheItem table : TABLES) {
            db.execSQL(table.getCreateSQL());
            if (table.getPostCreatSQL() != null) {
                db.execSQL(table.getPostCreatSQL());
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
