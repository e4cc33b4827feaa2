package com.android.jsbcmasterapp.model;

/**
 * Header of a child section of a channel page: the node it opens and the image ratio of its items.
 */
public class NavInfoBean extends BaseBean {
    public long id;
    public String nodeName;
    public int nodeType;
    public double ratio;
}
