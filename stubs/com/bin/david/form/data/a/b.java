// Stand-in for SmartTable (com.bin.david.form), which no registry serves; it carries the names its caller
// (VipLevelFragment) uses. Column: a title, the name of the data field it shows, its cell format and minimum size.
package com.bin.david.form.data.a;

import com.bin.david.form.data.format.draw.f;

import java.lang.reflect.Field;

public class b<T> {
    private final String title;
    private final String fieldName;
    private boolean fixed;
    private f drawFormat = new f();
    private int minWidth;
    private int minHeight;

    public b(String title, String fieldName) {
        this.title = title;
        this.fieldName = fieldName;
    }

    /** Keeps the column fixed at the left when the table scrolls. */
    public void e(boolean fixed) {
        this.fixed = fixed;
    }

    public void a(f drawFormat) {
        this.drawFormat = drawFormat;
    }

    public f getDrawFormat() {
        return drawFormat;
    }

    public void g(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void h(int minHeight) {
        this.minHeight = minHeight;
    }

    public int getMinHeight() {
        return minHeight;
    }

    /** The field name. */
    public String h() {
        return fieldName;
    }

    public String getTitle() {
        return title;
    }

    /** The text of this column for one row: the row object's field of that name. */
    public String getValue(Object row) {
        for (Class<?> cls = row == null ? null : row.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(row);
                return value == null ? "" : String.valueOf(value);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return "";
            }
        }
        return "";
    }
}
