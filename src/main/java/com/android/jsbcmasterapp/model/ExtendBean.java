package com.android.jsbcmasterapp.model;

/**
 * Extra settings of a module/tab node; globalId is the node id its content is loaded from.
 */
public class ExtendBean extends BaseBean {
    public String globalId;

    public ExtendBean setGlobalId(String globalId) {
        this.globalId = globalId;
        return this;
    }
}
