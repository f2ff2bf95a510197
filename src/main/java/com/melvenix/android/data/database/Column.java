package com.melvenix.android.data.database;

/**
 * A column of a cache table.
 */
public class Column {

    public enum DataType {
        TEXT, INTEGER
    }

    final String name;
    final DataType type;

    Column(String name, DataType type) {
        this.name = name;
        this.type = type;
    }
}
