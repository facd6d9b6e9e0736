package com.sdk.lib.log.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Batch of formatted events (JSON strings) kept in LogFileStore until they are sent.
 */
public class StatisticsBean implements Serializable {
    private List datas = new ArrayList();

    public List getDatas() {
        return datas;
    }

    public void setDatas(List datas) {
        this.datas = datas;
    }

    public void addDatas(List datas) {
        if (datas != null) {
            this.datas.addAll(datas);
        }
    }
}
