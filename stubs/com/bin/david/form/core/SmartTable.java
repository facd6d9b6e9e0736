// Stand-in for SmartTable (com.bin.david.form), which no registry serves; it carries the names its caller
// (VipLevelFragment) uses. The table view: a title row, then one row per data item, each cell drawn by its column's format
// on a grid; columns share out the view's width.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bin.david.form.data.table.TableData;

import java.util.List;

public class SmartTable<T> extends View {
    private final b config = new b();
    private final Paint gridPaint = new Paint();
    private final Rect rect = new Rect();
    private TableData<T> tableData;

    public SmartTable(Context context) {
        super(context);
        gridPaint.setColor(0xFFE5E5E5);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(0xFFE5E5E5);
    }

    public b getConfig() {
        return config;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        requestLayout();
        invalidate();
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    /**
     * This stub draws only the column title row and then the data rows on a grid, from the view's
     * top-left corner, and leaves the sequence, table-title and fixed-column settings unused; the
     * real SmartTable also draws the table name, column letters and row numbers when they are
     * shown, and lets the table scroll and zoom.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null || tableData.getColumns() == null || tableData.getColumns().isEmpty()) {
            return;
        }
        List<com.bin.david.form.data.a.b> columns = tableData.getColumns();
        List<T> rows = tableData.getData();
        int padding = config.getHorizontalPadding();
        int[] widths = new int[columns.size()];
        int total = 0;
        for (int i = 0; i < columns.size(); i++) {
            com.bin.david.form.data.a.b column = columns.get(i);
            config.d().fillPaint(config.g());
            int w = (int) config.g().measureText(column.getTitle()) + 2 * padding;
            for (T row : rows) {
                w = Math.max(w, column.getDrawFormat().measureWidth(column.getValue(row), config) + 2 * padding);
            }
            widths[i] = Math.max(w, column.getMinWidth());
            total += widths[i];
        }
        // Columns narrower than the view share out the rest of its width.
        int extra = (getWidth() - total) / columns.size();
        if (extra > 0) {
            for (int i = 0; i < widths.length; i++) {
                widths[i] += extra;
            }
        }
        int titleHeight = tableData.getTitleDrawFormat() == null ? 0 : tableData.getTitleDrawFormat().measureHeight(config);
        int top = 0;
        int left = 0;
        for (int i = 0; i < columns.size(); i++) {
            rect.set(left, top, left + widths[i], top + titleHeight);
            if (tableData.getTitleDrawFormat() != null) {
                tableData.getTitleDrawFormat().draw(canvas, columns.get(i), rect, config);
            }
            left += widths[i];
        }
        top += titleHeight;
        canvas.drawLine(0, top, left, top, gridPaint);
        for (int r = 0; r < rows.size(); r++) {
            int rowHeight = com.bin.david.form.a.c.getTextHeight(config.getContentStyle(), config.g()) + 2 * padding;
            for (com.bin.david.form.data.a.b column : columns) {
                rowHeight = Math.max(rowHeight, column.getMinHeight());
            }
            left = 0;
            for (int i = 0; i < columns.size(); i++) {
                com.bin.david.form.data.a.b column = columns.get(i);
                rect.set(left, top, left + widths[i], top + rowHeight);
                column.getDrawFormat().draw(canvas, rect,
                        new com.bin.david.form.data.c<>(r, rows.get(r), column.getValue(rows.get(r)), column), config);
                left += widths[i];
                canvas.drawLine(left, top, left, top + rowHeight, gridPaint);
            }
            top += rowHeight;
            canvas.drawLine(0, top, left, top, gridPaint);
        }
    }
}
