package com.melvenix.android.data.database;

/**
 * A cache table: its name and how it is created.
 */
public interface TableSchema {

    String getTableName();

    String getCreateSql();
}
