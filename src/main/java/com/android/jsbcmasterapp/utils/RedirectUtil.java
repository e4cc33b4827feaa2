/*
 * Turns push payloads and channel nodes into screens. pushData parses a JSON push string and
 * either starts an activity or hands a NewsListBean to its own Route method. redirectFromNode
 * picks a Fragment for a ChannelItem and defers to redirectByArticleType whenever an article type
 * is set. redirectByArticleType switches on the type, creates the Fragment by reflection (from a
 * fixed class name, or through getFragmentByReflect and ModuleConfig.classNames) and fills a
 * Bundle whose keys differ per case. Unknown or unloadable classes fall back to NotFoundFragment;
 * other reflection errors are only printed, so a caller can get null.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;

import org.json.JSONObject;

/**
 * 自定义Fragment跳转，目前未定义的跳转，显示为404页面
 *
 */

public class RedirectUtil {
    /*
     * 消息中心的推送的跳转
     *
     */
    public static void pushData(Context context, String data) {
        // Any failure in parsing, mapping or routing is caught at the bottom and only printed, so
        // a malformed payload starts nothing.
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The "data" field holds a second JSON string; it is parsed only when non-empty, so
            // json stays null for payloads without it.
            String data_url = JsonUtils.validStringIsNull(jsonObject,"data");
            JSONObject json = null;
            if(!TextUtils.isEmpty(data_url)){
                json = new JSONObject(data_url);
            }
            // Payloads with a "nid" key are mapped as a whole (not the nested data) onto
            // EPGDetailBean through the shared Gson instance.
            if(jsonObject.has("nid")){//电视节目单的跳转
                JSONObject jsonObject1 = new JSONObject(data);
                EPGDetailBean epgDetailBean = HomBiz.gson.fromJson(jsonObject1.toString(), EPGDetailBean.class);
                // If nid is still null after mapping, no activity is started.
                if(epgDetailBean.nid != null){
                    if(epgDetailBean.isRadio){//直播广播文章详情
                        Intent intent = new Intent();
                        // The target activity is named by string within this app's package, so it
                        // is resolved only when the intent is started.
                        intent.setClassName(context.getPackageName(),"com.android.jsbcmasterapp.audio.RadioDetailActivity").putExtra("extraId",epgDetailBean.extraId)
                                .putExtra("globalId_string",epgDetailBean.ID);
                        // A non-Activity context such as a service or application has no task to
                        // join, so FLAG_ACTIVITY_NEW_TASK is required there.
                        if(!(context instanceof Activity)){
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        // This branch adds NEW_TASK and CLEAR_TOP whatever the context, so an
                        // existing instance in the task is brought forward and the activities
                        // above it are removed.
                        intent.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.tvdetail.WatchTVDetailActivity")
                                .putExtra("channelId", epgDetailBean.channelId)
                                .putExtra("globalId_string",epgDetailBean.ID).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
            }else {
                // Without "nid", routing depends on the nested data object; when it is absent
                // nothing happens.
                if (json != null) {
                    JsonUtils.validStringIsNull(json,"pushType");
                    int articleType = JsonUtils.validIntIsNull(json,"articleType");
                    // The class returned for the article type must be a NewsListBean subtype with
                    // a no-argument constructor, or the cast or newInstance throws and is caught
                    // below.
                    Class mClass = TypeUtils.getBean(articleType);
                    NewsListBean newsListBean = (NewsListBean) mClass.newInstance();
                    newsListBean.globalId = JsonUtils.validStringIsNull(json,"globalId");
                    newsListBean.articleType = JsonUtils.validIntIsNull(json,"articleType");
                    newsListBean.extraId = JsonUtils.validStringIsNull(json,"extraId");
                    // The bean is both the receiver and the argument, so Route sees the ids just
                    // copied in.
                    newsListBean.Route(context, newsListBean);
                    // overridePendingTransition exists only on Activity, so the slide-in animation
                    // is skipped for other contexts.
                    if(context instanceof Activity){
                        ((Activity)context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据nodeType区别跳转，设置了articleType时按articleType跳转
     *
     * @param item 自定义节点实体
     * @return Fragment
     */
    public static Fragment redirectFromNode(ChannelItem item) {
        Fragment itemFragment = null;
        // -1 marks "no article type". Any other value, including one with no mapping, goes through
        // redirectByArticleType.
        if (item.getArticleType() != -1) {
            itemFragment = redirectByArticleType(item);
        } else {
            try {
                // Node types 1, 2 and 3 all get the same ItemFragment; the node type itself
                // travels inside the ChannelItem argument.
                switch (item.getNodeType()) {
                    case 1:
                    case 2:
                    case 3:
                        Class mClass = Class.forName("com.android.jsbcmasterapp.fragment.ItemFragment");
                        itemFragment = (Fragment) mClass.newInstance();
                        Bundle mBundle = new Bundle();
                        // A fresh ChannelItem carrying only the layout fields (hide flag, node
                        // type, id, ratio, button grid, index) is passed instead of the original
                        // item.
                        ChannelItem channel = new ChannelItem(item.isHideSearch,item.getNodeType(), item.id, item.ratio, item.buttonRowCount, item.buttonColumnCount,item.index);

                        mBundle.putSerializable("ChannelItem", channel);
                        mBundle.putBoolean("isHideSearch", item.isHideSearch);
                        itemFragment.setArguments(mBundle);
                        break;
                    default:
                        // This branch is reached only when getArticleType() returned -1, so the
                        // flag passed is true.
                        itemFragment = new NotFoundFragment(item.getArticleType()==-1);
                        break;
                }
            } catch (IllegalAccessException e) {
                // A failed load or instantiation leaves itemFragment null, and that null is
                // returned.
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return itemFragment;
    }




    /**
     * 根据articleType区别跳转
     *
     * @param item 自定义节点实体
     * @return Fragment
     */
    public static Fragment redirectByArticleType(ChannelItem item) {
        // The full item goes in under "ChannelItem" first; cases 100 (non-navitems) and default
        // overwrite that key with a reduced copy.
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("ChannelItem", item);
        Fragment itemFragment = null;
        int articleType = item.getArticleType();
        // Both ids are passed as strings. Case 90 compares articleId with "0" to choose between
        // the list and the detail fragment.
        String articleId = String.valueOf(item.articleId);
        String id = String.valueOf(item.id);
        String extraId = item.extraId;
        String moduleName = item.moduleName;
        try {
            // Cases using getFragmentByReflect always get a non-null Fragment, possibly a
            // NotFoundFragment, so setArguments is safe there. Cases 20, 90, 100 and 10001 load
            // fixed class names directly and can throw.
            switch (articleType) {
                case 10:
                    itemFragment = getFragmentByReflect(10);
                    mBundle.putString("id", articleId);
                    mBundle.putBoolean("isShowTop", false);
                    itemFragment.setArguments(mBundle);
                    break;
                case 20:
                    Class mClass = Class.forName("com.android.jsbcmasterapp.activity.fragment.X5WebFragment");
                    itemFragment = (Fragment) mClass.newInstance();
                    mBundle.putString("id", articleId);
                    itemFragment.setArguments(mBundle);
                    break;
                case 30:
                    itemFragment = getFragmentByReflect(30);
                    mBundle.putString("id", articleId);
                    itemFragment.setArguments(mBundle);
                    break;
                case 40:
                    itemFragment = getFragmentByReflect(40);
                    mBundle.putString("id", articleId);
                    itemFragment.setArguments(mBundle);
                    break;
                case 50:
                    // Case 50 sets no arguments, so the Bundle built above is dropped.
                    itemFragment = getFragmentByReflect(50);
                    break;
                case 51:
                    itemFragment = getFragmentByReflect(51);
                    // Cases 51 and 81 build the same arguments and differ only in "type": 1 here,
                    // 0 in case 81.
                    mBundle.putInt("type", 1);
                    mBundle.putString("id", articleId);
                    mBundle.putString("extraId",extraId);
                    itemFragment.setArguments(mBundle);
                    break;
                case 60:
                    itemFragment = getFragmentByReflect(60);
                    mBundle.putString("id", articleId);
                    itemFragment.setArguments(mBundle);
                    break;
                case 70:
                    itemFragment = getFragmentByReflect(70);
                    mBundle.putString("id", articleId);
                    itemFragment.setArguments(mBundle);
                    break;
                case 80:
                    itemFragment = getFragmentByReflect(80);
                    mBundle.putString("extraId",extraId);
                    // Here articleId goes under "globalId"; case 121 does the reverse, with
                    // articleId under "extraId" and id under "globalId".
                    mBundle.putString("globalId",articleId);
                    itemFragment.setArguments(mBundle);
                    break;
                case 81:
                    itemFragment = getFragmentByReflect(81);
                    mBundle.putInt("type", 0);
                    mBundle.putString("id", articleId);
                    mBundle.putString("extraId",extraId);
                    itemFragment.setArguments(mBundle);
                    break;
                case 90:
                    // articleId "0" opens the list fragment with no header and an empty title; any
                    // other id opens the detail fragment with status 0.
                    if (!articleId.equals("0")) {
                        Class mClass9 = Class.forName("com.android.jsbcmasterapp.policy.AskPoliticsDetailFragment");
                        itemFragment = (Fragment) mClass9.newInstance();
                        mBundle.putString("globalId", articleId);
                        mBundle.putInt("status", 0);
                        itemFragment.setArguments(mBundle);
                    } else {
                        Class mClass9 = Class.forName("com.android.jsbcmasterapp.policy.AskPoliticsFragment");
                        itemFragment = (Fragment) mClass9.newInstance();
                        mBundle.putBoolean("isShow", false);
                        mBundle.putString("title", "");
                        itemFragment.setArguments(mBundle);
                    }
                    break;
                case 91:
                    itemFragment = getFragmentByReflect(91);
                    mBundle.putString("id", id);
                    mBundle.putBoolean("isShowTop", false);
                    mBundle.putString("title", "");
                    itemFragment.setArguments(mBundle);
                    break;
                case 100:
                    // Only moduleName "navitems" gets NodesFragment, with the item under lowercase
                    // "channelitem"; every other module gets an ItemFragment with search hidden.
                    if ("navitems".equals(moduleName)) {
                        Class mClass10;
                        mClass10 = Class.forName("com.android.jsbcmasterapp.navitems.NodesFragment");
                        itemFragment = (Fragment) mClass10.newInstance();
                        mBundle.putString("id", id);
                        mBundle.putBoolean("isShowTopLine", false);
                        mBundle.putSerializable("channelitem", item);
                        itemFragment.setArguments(mBundle);
                    } else {
                        Class mClass1 = Class.forName("com.android.jsbcmasterapp.fragment.ItemFragment");
                        itemFragment = (Fragment) mClass1.newInstance();
                        // The five-argument constructor leaves out isHideSearch and index, unlike
                        // the copies built in redirectFromNode and in the default case.
                        mBundle.putSerializable("ChannelItem", new ChannelItem(item.getNodeType(), item.id, item.ratio, item.buttonRowCount, item.buttonColumnCount));
                        mBundle.putBoolean("isHideSearch", true);
                        itemFragment.setArguments(mBundle);
                    }
                    break;
                case 120:
                    itemFragment = getFragmentByReflect(120);
                    mBundle.putString("id", id);
                    mBundle.putBoolean("isShowTop", false);
                    mBundle.putString("title", "");
                    itemFragment.setArguments(mBundle);
                    break;
                case 121:
                    itemFragment = getFragmentByReflect(121);
                    mBundle.putString("extraId",articleId);
                    mBundle.putString("globalId",id);
                    itemFragment.setArguments(mBundle);
                    break;
                case 131:
                    itemFragment = getFragmentByReflect(131);
                    mBundle.putString("globalId",id);
                    mBundle.putString("id", id);
                    itemFragment.setArguments(mBundle);
                    break;
                // Type 10001 always opens NodesFragment, whatever the moduleName.
                case 10001:
                    Class mClassNode;
                    mClassNode = Class.forName("com.android.jsbcmasterapp.navitems.NodesFragment");
                    itemFragment = (Fragment)mClassNode.newInstance();
                    mBundle.putString("id", id);
                    mBundle.putSerializable("channelitem", item);
                    mBundle.putBoolean("isShowTopLine", false);
                    itemFragment.setArguments(mBundle);
                    break;
                default:
                    // Types not matched above are looked up in the module registry; a null name
                    // means no module is registered for that type, and NotFoundFragment is shown.
                    String className = ModuleConfig.classNames.get(articleType);
                    //因为已经匹配完主要的类型 此处匹配未知扩展模块
                    if (className != null) {
                        Class mClass11 = Class.forName(className);
                        itemFragment = (Fragment) mClass11.newInstance();
                        mBundle.putString("globalId", id);
                        // Overwrites the full item stored at the top with a copy that keeps only
                        // the layout fields.
                        mBundle.putSerializable("ChannelItem", new ChannelItem(item.isHideSearch,item.getNodeType(), item.id, item.ratio, item.buttonRowCount, item.buttonColumnCount,item.index));
                        mBundle.putString("title", "");
                        mBundle.putString("extraId",extraId);
                        itemFragment.setArguments(mBundle);
                    } else {
                        Class mClass1 = Class.forName("com.android.jsbcmasterapp.fragment.NotFoundFragment");
                        itemFragment = (Fragment) mClass1.newInstance();
                    }
                    break;
            }
        } catch (IllegalAccessException e) {
            // These two failures are only printed, so a fixed-class case that fails here returns
            // null.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            //使用ClassNotFoundException来处理找不到类的情况
            e.printStackTrace();
            // 如果获取到的 Fragment 为 null，显示 404 页面
            if (itemFragment == null) {
                // A missing class falls back to NotFoundFragment loaded by name; if that also
                // fails, null is returned.
                try {
                    Class notFoundClass = Class.forName("com.android.jsbcmasterapp.fragment.NotFoundFragment");
                    itemFragment = (Fragment) notFoundClass.newInstance();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return itemFragment;
    }


    /**
     * 反射创建fragment，失败时返回404页面
     */

    public static Fragment getFragmentByReflect(int articleType){
        Fragment itemFragment =null;
        try{
            // A type with no registered name yields a null class name, so Class.forName throws;
            // that, a missing class or a non-Fragment class all end in the catch, so the result is
            // never null unless the NotFoundFragment constructor itself throws.
            Class mClass = Class.forName(ModuleConfig.classNames.get(articleType));
            itemFragment = (Fragment)mClass.newInstance();
        }catch (Exception e){
            e.printStackTrace();
            itemFragment = new NotFoundFragment();
        }
        return itemFragment;
    }
}
