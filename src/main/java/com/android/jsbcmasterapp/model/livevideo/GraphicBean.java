package com.android.jsbcmasterapp.model.livevideo;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

/**
 * A text-live post: author, time (orderIndex) and its parts.
 */
public class GraphicBean extends BaseBean {
    public String headUrl;
    public String nickName;
    public long orderIndex;
    public List<GraphicDetailBean> contentJson;
}
