package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

/**
 * Square (recommend) block of a channel page: its style and the lines it rotates through.
 */
public class SquareBean extends BaseBean {
    public SquareStyleBean squareStyle;
    public ArrayList<NewsListBean> squareLines;
}
