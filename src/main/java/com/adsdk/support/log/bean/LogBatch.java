/*
 * Holds formatted records as strings in one serializable list.
 */
package com.adsdk.support.log.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Formatted log records (JSON text each), sent or stored together.
 */
public class LogBatch implements Serializable {

    private ArrayList<String> datas = new ArrayList<>();

    public List<String> getDatas() {
        // Returns the live list, so a caller's changes reach the batch.
        return datas;
    }

    public void setDatas(List<String> datas) {
        // Copies the argument, with null giving an empty list, so later changes to the caller's
        // list don't reach the batch.
        this.datas = datas == null ? new ArrayList<String>() : new ArrayList<>(datas);
    }

    public void addDatas(List<String> more) {
        if (more != null) {
            datas.addAll(more);
        }
    }
}
