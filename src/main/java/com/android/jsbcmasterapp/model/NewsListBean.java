/*
 * Feed item model that also opens the item when tapped. Route picks the action from the passed
 * bean's articleType: launch a third-party app from its ExtraJsonBean, open a WeChat mini program
 * by extraId, do nothing for the live goods home code, or start the common detail activity with
 * the bundle from setParams. redirect tries the Route method of a class named at run time and
 * falls back to this class's Route on any failure. redirectDetailByArticle builds a detail
 * fragment from ModuleConfig.classNames, with NotFoundFragment as fallback.
 */
package com.android.jsbcmasterapp.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.bdsynth.BDSynthUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsListBean extends BaseBean {
    public String nodeName;
    public String imageUrl;
    public List<String> thumbnailsJson1;
    public String title1;
    public String globalId1;
    public String orderIndex1;
    public String footer1;

    public boolean isSelected = false;
    public boolean isVisible = false;

    public boolean showHead = false;

    //直播列表用到的字段 标记是否已经点赞
    public boolean isPrised;
    public List<String> thumbnailsJson;
    public boolean isHideContent;
    public ExtraJsonBean extraJsonBean;

    /**
     * 文章的精确 ID
     */
    public String globalId;


    /***
     * 标题
     */
    public String title;
    /***
     * 摘要
     */
    public String summary;
    public long publishTime;

    /***
     * 热度
     */
    public long orderIndex;
    public String footer;


    public NewsListBean() {
    }


    /**
     * Sets only the list layout code; every other field keeps its default.
     */
    public NewsListBean(int showType) {
        this.showType = showType;
    }
    public String getGlobalId(){
        // Returns the text null rather than a null reference when globalId is unset, because
        // String.valueOf turns a null object into that word; setParams passes this value on.
        return String.valueOf(globalId);
    }

    /**
     * 列表Item的布局类型：0大图布局、1小图布局、单图联播、无图
     */
    public int showType;

    /**
     * Works only from requestBean's fields, so any instance can route any bean; a null bean
     * returns before anything else happens.
     */
    public void Route(Context c, NewsListBean requestBean) {

        if (requestBean == null) {
            return;
        }

        // Speech playback is stopped before every branch, including the ones that then do nothing.
        BDSynthUtils.getInstance().stop();
        switch (requestBean.articleType) {
            case ArticleType.THIRD_APP:
                ExtraJsonBean extraJsonBean = requestBean.extraJsonBean;
                if (extraJsonBean == null) {
                    return;
                }
                // 0 launches by scheme, 1 by activity name; any other androidConfig does nothing.
                switch (extraJsonBean.androidConfig) {
                    case 0://scheme释义
                        try {
                            String opts = extraJsonBean.opts;
                            JSONObject jsonObject = null;
                            // Options text that fails to parse is printed and leaves jsonObject
                            // null; the launch still goes ahead.
                            if (JsonUtils.checkStringIsNull(opts)) {
                                try {
                                    jsonObject = new JSONObject(opts);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The | is escaped because split takes a regex, e.g. a.B|key gives
                            // [a.B, key].
                            String[] classWithkeys = JsonUtils.checkStringIsNull(extraJsonBean.activityConfig) ? extraJsonBean.activityConfig.split("\\|") : null;
                            Utils.openAppByScheme(c, requestBean.extraJsonBean.androidUrl, classWithkeys, jsonObject);
                        } catch (Exception e) {
                            // Any failure while launching shows the item's title as a centered
                            // toast.
                            ToastUtils.showShort(c, extraJsonBean.title, Gravity.CENTER);
                        }
                        break;
                    case 1://baseActivity
                        try {
                            // The first part is the activity class name, the second an optional
                            // extra; a null activity throws inside the try and ends in the title
                            // toast. For a.Main the array has length 1, so null is passed as the
                            // second argument.
                            String[] classWithkeys = extraJsonBean.activity.split("\\|");
                            Utils.openAppByActivityName(c, classWithkeys[0], classWithkeys.length > 1 ? classWithkeys[1] : null);
                        } catch (Exception e) {
                            ToastUtils.showShort(c, extraJsonBean.title, Gravity.CENTER);
                            e.printStackTrace();
                        }
                        break;
                }
                break;
            case ArticleType.OPEN_WXMINIPROGRAM:
                // No action without an extraId.
                if (!TextUtils.isEmpty(requestBean.extraId)) {
                    ShareUtils.openWxMiniprogram(requestBean.extraId, null);
                }
                break;
            case ArticleType.LIVEGOODSHOME:
                break;
            default:
                Intent intent = new Intent();
                // The detail screen is named by string, so the class is resolved at run time
                // within this app's package.
                intent.setClassName(c.getPackageName(), "com.android.jsbcmasterapp.activity.common.CommonDetailActivity");
                Bundle bundle = new Bundle();
                setParams(bundle, requestBean);
                intent.putExtras(bundle);
                // NEW_TASK lets a non-Activity context such as the application start the screen;
                // the slide-in animation is applied only when c is an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
                if (c instanceof Activity) {
                    ((Activity) c).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
                }
                break;
        }
    }


    public Fragment redirectDetailByArticle(NewsListBean newsListBean) {
        int articleType = newsListBean.articleType;

        Fragment fragment = null;
        try {
            // A missing mapping for articleType, an unknown class, a class without a usable no-arg
            // constructor, or one that is not a Fragment all end in NotFoundFragment.
            fragment = (Fragment) Class.forName(ModuleConfig.classNames.get(articleType)).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            fragment = new NotFoundFragment();
        }
        return fragment;
    }


    /***
     *  设置参数
     * @param bundle
     * @param data
     */

    public void setParams(Bundle bundle, NewsListBean data) {
        // Stores the whole bean, its id under two keys with the same value (the text null when
        // globalId is unset) and the article type for the detail screen.
        bundle.putSerializable("bean", data);
        bundle.putString("id", data.getGlobalId());
        bundle.putString("globalId_string", data.getGlobalId());
        bundle.putInt("articletype", data.articleType);
        bundle.putBoolean("isImageTranslucentTheme", true);
    }

    public void redirect(Context c, NewsListBean bean, String fullName) {
        try {
            // The named class needs a no-arg constructor and a declared Route(Context,
            // NewsListBean). Any exception, including one thrown inside that Route, is printed and
            // followed by this class's own Route, so a target Route that fails partway is still
            // followed by the default routing.
            Class<?> ads = Class.forName(fullName);
            Method method = ads.getDeclaredMethod("Route", Context.class, NewsListBean.class);
            Object obj = ads.newInstance();
            method.invoke(obj, c, bean);
        } catch (Exception s) {
            s.printStackTrace();

            Route(c, bean);

        }

    }


    public void redirectPublisher(Context c) {
        // No-op without a publisher.
        if (publisher == null) {
            return;
        }
        publisher.Route(c, publisher);
    }

    public ArrayList<NewsListBean> childList;

    /**
     * Drives both the branch Route takes and the fragment class redirectDetailByArticle picks;
     * values come from ArticleType.
     */
    public int articleType;

    public String href;
    public double bannerRatio;
    public long publishTime1;
    public String articleCover;
    public int bannerStyle;

    public boolean isTitle;
    public String extraId;

    public ExtraJsonBean getExtraJsonBean() {
        return extraJsonBean;
    }

    public void setExtraJsonBean(ExtraJsonBean extraJsonBean) {
        this.extraJsonBean = extraJsonBean;
    }

    public ExtraJsonBean extraJsonBean1;


    /**
     * 是否是地方号 1是 0否
     */
    public int serviceType;
    /**
     * 1-图文、2-视频、3-组图、4-音
     * 频、5-链接、6-动态、7-问答
     */
    public int articleType1;
    public String articleFrom1;
    public String articleFrom;
    public String _id;
    public int status;

    public int allowComment;

    public int allowLike;
    public PubLishBean publisher;
    private int icon;
    public boolean hasMoreTopic;
    public int isStatusChange;

    public int commentCount;
    public int likeCount;
    public long viewCount;
    public double ratio;
    public int bannerAutoPlay;
    public int bannerTitlePosition;

    public void setTitle(String text){
        title=text;
    }

    public void setGlobalId(String text){
        globalId=text;
    }

    public String getTitle(){
        return title;
    }

    public String getExtraId() {
        return extraId;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        // Unboxes the Integer, so passing null throws NullPointerException.
        this.icon = icon;
    }

}
