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
import com.dornemex.eas.eclite.ui.utils.AppContextHolder;

/**
 * The app's one cache database; each table is an AbstractCacheItem.
 */
public class CacheDbHelper extends SQLiteOpenHelper {

    private static CacheDbHelper instance;
    private final Context context;

    private static final AbstractCacheItem[] TABLES = {MsgCacheItem.DUMY, MsgAttachCacheItem.DUMY,
            Cache.GroupCacheItem.DUMY, PublicGroupCacheItem.DUMY, PersonCacheItem.DUMY,
            TodoMsgStatusCacheItem.DUMY};

    private CacheDbHelper(Context context) {
        super(context, "cache.db", null, 1);
        this.context = context;
    }

    /**
     * The helper of the running application (a new application gets a new one).
     */
    public static synchronized CacheDbHelper getInstance() {
        Context app = AppContextHolder.getContext();
        if (instance == null || instance.context != app) {
            instance = new CacheDbHelper(app);
        }
        return instance;
    }

    public static SQLiteDatabase getSharedDatabase() {
        return getInstance().getDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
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
