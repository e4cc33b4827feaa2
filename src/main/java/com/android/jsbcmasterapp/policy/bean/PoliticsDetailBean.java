package com.android.jsbcmasterapp.policy.bean;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

/**
 * A question of the politics board with its photos, handling steps, rating and comment/like state.
 * status: 0 checking, 2 rejected, 6 finished (can be rated). Flags are 0/1.
 */
public class PoliticsDetailBean extends BaseBean {
    public String globalId;
    public String title;
    public String nickName;
    public String createTime;
    public String content;
    public String categoryName;
    public String typeName;
    public int category;
    public int type;
    public int status;
    public int score;
    public int isOwn;
    public int allowComment;
    public int allowLike;
    public int isLiked;
    public int commentCount;
    public int likeCount;
    public List<PhotoBean> photos;
    public List<ProgressBean> progressList;
}
