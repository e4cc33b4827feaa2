/*
 * Extra settings attached to a news item, held as public fields with a few accessors.
 * NewsListBean.Route reads androidConfig, opts, activityConfig, androidUrl, activity and title
 * from it to open a third-party app.
 */
package com.android.jsbcmasterapp.model;

import java.util.List;

public class ExtraJsonBean extends BaseBean {
    public int nodeType;
    public String id;
    public long orderNumber;
    public int nodeExpansion;
    public String nodeName;
    public int articleType;
    public int articleId;
    public long updateTime;
    public String moduleName;
    public List<NewsListBean> list;
    public String title;

    public String nodePic;
    public String icon;
    public String url;
    public String activity;
    /**
     * Route treats 0 as a scheme launch using androidUrl, opts and activityConfig, and 1 as a
     * launch by activity name; any other value does nothing.
     */
    public int androidConfig;
    public String androidUrl;
    public String opts;
    /**
     * Pipe-separated text that Route splits on | before the scheme launch.
     */
    public String activityConfig;
    public String playing;
    public String nextPlay;

    //行列属性
    public int buttonRowCount;
    public int buttonColumnCount;
    public double ratio;
    public int defaultSelect;
    public String describe;
    public String name;
    public int roomStatus;
    public String appUrl;
    public String appId;


    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getArticleType() {
        return articleType;
    }

    /**
     * Takes an Integer and unboxes it, so passing null throws NullPointerException.
     */
    public void setArticleType(Integer articleType) {
        this.articleType = articleType;
    }
}
