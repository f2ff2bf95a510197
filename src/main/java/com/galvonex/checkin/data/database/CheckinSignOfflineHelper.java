/*
 * Stores offline check-in records as rows in a content-provider table, one row per
 * CheckinSignOfflineData, each tagged with the category given at construction. getContentValues
 * flattens a record into columns, and CheckinSignOfflineData.fromCursor reverses the process.
 * insert first tries an update by id and inserts only when no row matched, so saving the same
 * record twice replaces it. Bulk insert, the deletes, insert and queryAll run under one static
 * lock. update and the single-record query do not take it.
 */
package com.galvonex.checkin.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.melvenix.android.dao.XTMelvenixProvider;
import com.melvenix.android.dao.BaseDao;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.DBInfo;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableSchema;
import com.dornemex.eas.eclite.ui.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到离线数据缓存
 */
public class CheckinSignOfflineHelper extends BaseDao<CheckinSignOfflineData> {
	
	private final static String TAG = "CheckinSignOfflineHelper";

	/**
	 * The lock is static, so every helper instance serialises through it, whatever its category.
	 */
	private static final Object DBLock = new Object();

	public CheckinSignOfflineHelper(Context context, String category) {
		super(context, category);
	}

	public static final class SignOfflineDBInfo implements DBInfo {
		public static final String TABLE_NAME = "checkinsignofflinedb";
		public static final String ATTACHMENTJSON = "attachmentjson";
		public static final String LONGITUDE = "longitude";
		public static final String LATITUDE = "latitude";
		public static final String SSID = "ssid";
		public static final String BSSID = "bssid";
		public static final String PHOTOIDS = "photoids";
		public static final String TOKEN = "token";
		public static final String X_TOKEN = "xtoken";
		public static final String CONFIGID = "configid";
		public static final String FEATURE = "feature";
		public static final String FEATUREDETAIL = "featuredetail";
		public static final String REMARK = "remark";
		public static final String RECORDID = "recordid";
		public static final String TIME = "time";
		public static final String CLOCKINTYPE = "clockintype";

		/**
		 * All columns are TEXT, including coordinates, time and type, which is why fromCursor
		 * parses those values from strings.
		 */
		public static final TableSchema TABLE = new TableBuilder(TABLE_NAME).addColumn(ATTACHMENTJSON,
						Column.DataType.TEXT)
				.addColumn(SignOfflineDBInfo.LONGITUDE, Column.DataType.TEXT)
				.addColumn(SignOfflineDBInfo.LATITUDE, Column.DataType.TEXT)
				.addColumn(SignOfflineDBInfo.SSID, Column.DataType.TEXT)
				.addColumn(SignOfflineDBInfo.BSSID, Column.DataType.TEXT)
				.addColumn(SignOfflineDBInfo.PHOTOIDS, Column.DataType.TEXT)
				.addColumn(SignOfflineDBInfo.TOKEN, Column.DataType.TEXT)
				.addColumn(SignOfflineDBInfo.CONFIGID, Column.DataType.TEXT)
				.addColumn(SignOfflineDBInfo.FEATURE, Column.DataType.TEXT)
				.addColumn(SignOfflineDBInfo.FEATUREDETAIL, Column.DataType.TEXT)
				.addColumn(SignOfflineDBInfo.REMARK, Column.DataType.TEXT)
				.addColumn(SignOfflineDBInfo.RECORDID, Column.DataType.TEXT)
				.addColumn(SignOfflineDBInfo.TIME, Column.DataType.TEXT)
				.addColumn(SignOfflineDBInfo.CLOCKINTYPE, Column.DataType.TEXT)
				.addColumn(SignOfflineDBInfo.X_TOKEN, Column.DataType.TEXT);

	}

	private ContentValues getContentValues(CheckinSignOfflineData data) {

		ContentValues cv = new ContentValues();

		cv.put("id", data.id);
		// Category ties each row to this helper's category, which deleteAll and getCursorLoader
		// filter on.
		cv.put("category", mCategory);
		cv.put(SignOfflineDBInfo.ATTACHMENTJSON, data.attachmentJson);
		cv.put(SignOfflineDBInfo.LONGITUDE, data.lng);
		cv.put(SignOfflineDBInfo.LATITUDE, data.lat);
		cv.put(SignOfflineDBInfo.SSID, data.ssid);
		cv.put(SignOfflineDBInfo.BSSID, data.bssid);
		cv.put(SignOfflineDBInfo.PHOTOIDS, data.photoIds);
		cv.put(SignOfflineDBInfo.TOKEN, data.token);
		cv.put(SignOfflineDBInfo.X_TOKEN, data.xtoken);
		cv.put(SignOfflineDBInfo.CONFIGID, data.configId);
		cv.put(SignOfflineDBInfo.FEATURE, data.feature);
		cv.put(SignOfflineDBInfo.FEATUREDETAIL, data.featureDetail);
		cv.put(SignOfflineDBInfo.REMARK, data.remark);
		cv.put(SignOfflineDBInfo.RECORDID, data.recordId);
		cv.put(SignOfflineDBInfo.TIME, data.time);
		cv.put(SignOfflineDBInfo.CLOCKINTYPE, data.clockInType);
		return cv;
	}

	@Override
	public int deleteMore(int maxCount) {
		// Returns 0 without deleting anything, so no trimming by count happens for this table.
		return 0;
	}

	@Override
	public void bulkInsert(List<CheckinSignOfflineData> datas) {
		synchronized (DBLock) {

			List<ContentValues> cv = new ArrayList<ContentValues>();
			for (CheckinSignOfflineData data : datas) {
				// Null entries are skipped. An empty or all-null list still calls bulkInsert, with
				// an empty array.
				if (data != null) {
					cv.add(getContentValues(data));
				}
			}

			bulkInsert(cv.toArray(new ContentValues[cv.size()]));
		}
	}

	@Override
	public int delelteItem(CheckinSignOfflineData data) {
		synchronized (DBLock) {
			// Rows are matched by id alone, with no category condition.
			return delete("id=?",
					new String[] { data.id });

		}
	}

	@Override
	public int deleteAll() {
		synchronized (DBLock) {
			return delete("category=?",
					new String[] {mCategory});
		}
	}

	@Override
	public int update(CheckinSignOfflineData data) {
		return update(getContentValues(data), "id=?",
				new String[] { data.id });
	}

	public void insert(CheckinSignOfflineData data) {
		synchronized (DBLock) {
			ContentValues cvs = getContentValues(data);
			// The update runs first. A count of 0 means no row has this id, so the insert follows.
			// Otherwise res stays null, and the log shows null even though the row was updated.
			int count = update(data);
			Object res = null;
			if (count == 0) {
				res = insert(cvs);
			}
			LogHelper.i(TAG, "签到 离线本地缓存 插入数据库结果："+String.valueOf(res));
		}
	}

	public List<CheckinSignOfflineData> queryAll() {
		synchronized (DBLock) {
			List<CheckinSignOfflineData> datas = new ArrayList<CheckinSignOfflineData>();
			Cursor cursor = null;
			try {
				cursor = query(null, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						CheckinSignOfflineData data = CheckinSignOfflineData.fromCursor(cursor);
						datas.add(data);
					}
					// The cursor is closed here on success, and finally closes it if the loop
					// throws before reaching this point.
					cursor.close();
				}
			} catch (Exception e) {
				LogHelper.e(TAG, e.getMessage());
			} finally {
				if(cursor != null && !cursor.isClosed())
					cursor.close();
			}

			return datas;
		}
	}

	@Override
	protected Uri getContentUri() {
		return XTMelvenixProvider.CONTENT_URI;
	}

	@Override
	public CursorLoader getCursorLoader() {
		// The loader reads the provider URI filtered to this helper's category.
		return new CursorLoader(getContext(), getContentUri(), null,
				"category=?",
				new String[] { mCategory }, null);
	}

	@Override
	public CheckinSignOfflineData query(String id) {

		Cursor cursor = null;
		CheckinSignOfflineData data = null;
		try {
			cursor = query(null, "id=?",
					new String[] { id }, null);
			// Only the first matching row is read. data stays null when no row matches or the
			// query throws.
			if (cursor != null && cursor.moveToFirst()) {
				data = CheckinSignOfflineData.fromCursor(cursor);

			}
		} catch (Exception e) {
			LogHelper.e(TAG, e.getMessage());
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return data;
	}
}
