package com.adsdk.support.log.bean;

import java.io.Serializable;

/**
 * One ad log record. LogFormatUtil sends the plain fields of a record by their names.
 */
public class BaseLogBean implements Serializable {

    private int action;
    private long time = System.currentTimeMillis();

    public BaseLogBean(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
