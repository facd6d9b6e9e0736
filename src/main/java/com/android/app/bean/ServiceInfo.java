/*
 * Holds customer service contact details with read-only fields.
 */
package com.android.app.bean;

/**
 * Reply of customerServiceInfo.
 */
public class ServiceInfo {

    private String serviceQQ;
    private String serviceQQGroup;
    private String serviceQQGroupKey;
    private String serviceTime;
    /**
     * openQQ is a separate flag, independent of whether the QQ fields are filled.
     */
    private boolean openQQ;

    public String getServiceQQ() {
        return serviceQQ;
    }

    public String getServiceQQGroup() {
        return serviceQQGroup;
    }

    public String getServiceQQGroupKey() {
        return serviceQQGroupKey;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public boolean isOpenQQ() {
        return openQQ;
    }
}
