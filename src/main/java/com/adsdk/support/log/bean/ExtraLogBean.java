package com.adsdk.support.log.bean;

/**
 * A record with extra fields of its own.
 */
public class ExtraLogBean extends BaseLogBean {

    public ExtraLogBean(int action) {
        super(action);
    }
}
