// Stand-in for SmartTable (com.bin.david.form), which no registry serves; it carries the names its caller
// (VipLevelFragment) uses. Cell info: the row (b), the row's data and the cell's text.
package com.bin.david.form.data;

import com.bin.david.form.data.a.b;

public class c<T> {
    /** Row index, 0-based. */
    public int b;
    public T data;
    public String value;
    public b column;

    public c(int row, T data, String value, b column) {
        this.b = row;
        this.data = data;
        this.value = value;
        this.column = column;
    }
}
