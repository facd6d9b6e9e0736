/*
 * Upload descriptor: key, name, file list, and priority defaulting to -1.
 */
package com.cm.base.infoc.single.model;

import java.util.List;

public final class ReportInfo {
    public String key;
    public String name;
    public int priority = -1;
    public List<String> files;
}
