/*
 * Serializable reporting state: open, closed, or store without sending.
 */
package com.cm.base.infoc.single.model;

import java.io.Serializable;

public enum ReportMode implements Serializable {
    OPEN,

    CLOSED,

    SAVE_ONLY
}
