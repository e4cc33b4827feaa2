package com.android.jsbcmasterapp.model;

/**
 * A menu entry of a channel page.
 */
public class MenuModel extends BaseBean {
    public long articleId;
    public long id;
    public long orderNumber;
    public int articleType;
    public int nodeType;
    public String describe;
    public String nodeName;
    public String nodePic;
    public double ratio;
}
