// Stand-in for SmartTable (com.bin.david.form), which no registry serves; it carries the names its caller
// (VipLevelFragment) uses. Table data: the rows, the columns and the column title format.
package com.bin.david.form.data.table;

import com.bin.david.form.data.a.b;
import com.bin.david.form.data.format.title.c;

import java.util.List;

public class TableData<T> {
    private final String tableName;
    private final List<T> data;
    private final List<b> columns;
    private final c titleDrawFormat;

    public TableData(String tableName, List<T> data, List<b> columns, c titleDrawFormat) {
        this.tableName = tableName;
        this.data = data;
        this.columns = columns;
        this.titleDrawFormat = titleDrawFormat;
    }

    public String getTableName() {
        return tableName;
    }

    public List<T> getData() {
        return data;
    }

    public List<b> getColumns() {
        return columns;
    }

    public c getTitleDrawFormat() {
        return titleDrawFormat;
    }
}
