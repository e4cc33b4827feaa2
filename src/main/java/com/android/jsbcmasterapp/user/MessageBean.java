package com.android.jsbcmasterapp.user;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * A push message of "my messages" (articleType 110): an article cell plus the message text and
 * its read state (0 unread, 1 read).
 */
public class MessageBean extends NewsListBean {
    public String message;
    public int isRead;

    /** Opening a message marks it read (on the server and in the list), then routes as its article. */
    @Override
    public void Route(android.content.Context c, NewsListBean requestBean) {
        if (isRead == 0) UserBiz.getInstance().readMessage(c, globalId, (code, msg, data) -> {
            if (code == 200) isRead = 1;
        });
        super.Route(c, requestBean);
    }
}
