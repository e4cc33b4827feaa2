package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * A reply to a comment; quoteComment is the reply it answers.
 */
public class ReplyBean extends BaseBean {
    public String id;
    public String globalId;
    public String userAvatar;
    public String userName;
    public String commentContent;
    public int status;
    public int likeCount;
    public int isV;
    public long createTimeStamp;
    public boolean isLiked;
    public ReplyBean quoteComment;
}
