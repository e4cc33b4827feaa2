package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

/**
 * A government department's figures (score, received, handling, handled) and its questions.
 */
public class DepartmentDetailBean extends BaseBean {
    public int score;
    public int received;
    public int handling;
    public int handled;
    public ArrayList<NewsListBean> questionList;
}
