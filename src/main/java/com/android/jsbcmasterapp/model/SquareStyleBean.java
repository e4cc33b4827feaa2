package com.android.jsbcmasterapp.model;

/**
 * Style of a square (recommend) block or of the daily-selection node: picture and node.
 */
public class SquareStyleBean extends BaseBean {
    public long id;
    public String nodeName;
    public String nodePic;
}
