package com.android.jsbcmasterapp.user;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * A push message of "my messages" (articleType 110): an article cell plus the message text and
 * its read state (0 unread, 1 read).
 */
public class MessageBean extends NewsListBean {
    public String message;
    public int isRead;
}
