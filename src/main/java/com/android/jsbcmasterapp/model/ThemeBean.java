package com.android.jsbcmasterapp.model;

import java.util.List;

/**
 * App skin from the server's theme file: colours, bar images and the bottom tab icons.
 */
public class ThemeBean extends BaseBean {
    public String tabTextColor;
    public String headerColor;
    public String sTextColor;
    public String sLineColor;
    public String sTabTextColor;
    public String textColor;
    public String bottomColor;
    public String bottom;
    public String header;
    public String topLogo;
    public String topLogoLight;
    public String add;
    public List<String> selectArray;
    public List<String> unselectArray;
    public String selectScale;
}
