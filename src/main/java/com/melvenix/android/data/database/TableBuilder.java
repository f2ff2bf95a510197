package com.melvenix.android.data.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a cache table's schema. Every table has the row key "id" and the owner's "category"
 * besides the columns added.
 */
public class TableBuilder implements TableSchema {

    private final String tableName;
    private final List<Column> columns = new ArrayList<Column>();

    public TableBuilder(String tableName) {
        this.tableName = tableName;
    }

    public TableBuilder addColumn(String name, Column.DataType type) {
        columns.add(new Column(name, type));
        return this;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, category TEXT");
        for (Column column : columns) {
            sql.append(", ").append(column.name).append(' ').append(column.type.name());
        }
        return sql.append(')').toString();
    }
}
