package com.melvenix.android.data.database;

/**
 * Names a cache table and its columns.
 */
public interface DBInfo {
}
