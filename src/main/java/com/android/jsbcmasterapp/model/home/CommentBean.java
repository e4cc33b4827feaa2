/*
 * Holds one comment's author, text, counters, permission flags, attached image urls and its
 * replies; it has no behaviour of its own.
 */
package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

/**
 * A comment on an article with its replies.
 */
public class CommentBean extends BaseBean {
    public String id;
    public String uid;
    public String createTime;
    public String userAvatar;
    public String userName;
    public String globalId;
    public String commentContent;
    public long createTimeStamp;
    public int status;
    public int replyCount;
    public int likeCount;
    public int isV;
    public boolean isLiked;
    public boolean canDelete;
    public boolean canReport;
    public List<String> imgs;
    /**
     * Each ReplyBean can carry the reply it quotes, so a reply chain nests through quoteComment.
     */
    public List<ReplyBean> replyList;
}
