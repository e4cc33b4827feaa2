/*
 * Keeps one process-wide instance that turns the channel table's string maps into ChannelItem
 * lists and forwards writes and deletes to a ChannelDao. getUserChannel reads rows with selected 1
 * and getOtherChannel rows with selected 0, filling some numeric fields with fixed defaults. The
 * two reads share the userExist flag: once getUserChannel has found stored user channels,
 * getOtherChannel returns an empty list instead of the static defaults, so the user list should be
 * loaded first. When nothing is stored, the static default lists are returned.
 */
package com.android.jsbcmasterapp.sort;

import android.database.SQLException;
import android.util.Log;

import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.db.OpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 频道管理类
 */
public class ChannelManage {
    /**
     * Created lazily by getManage and never reset, so it keeps its first DAO.
     */
    public static ChannelManage channelManage;
    /**
     * 默认的用户选择频道列表
     */
    public static List<ChannelItem> defaultUserChannels = new ArrayList<ChannelItem>();
    /**
     * 默认的其他频道列表
     */
    public static List<ChannelItem> defaultOtherChannels = new ArrayList<ChannelItem>();
    private ChannelDao channelDao;
    /**
     * 判断数据库中是否存在用户数据
     */
    private boolean userExist = false;
    
    /**
     * Only the helper's Context is used; the DAO builds its own OpenHelper from it.
     */
    private ChannelManage(OpenHelper helper) throws SQLException {
    	if (channelDao == null) {
    		channelDao = new ChannelDao(helper.getContext());
		}
    }
    
    /**
     * Later calls ignore their helper argument and return the existing instance.
     */
    public static ChannelManage getManage(OpenHelper helper) throws SQLException {
    	if (channelManage == null) {
    		channelManage = new ChannelManage(helper);
		}
        return channelManage;
    }
    
    /**
     * 清空栏目并重新写入用户栏目和其他栏目
     */
    public void deleteAllChannel(List<ChannelItem> userData,List<ChannelItem> otherData) {
    	// Replaces the whole table in one transaction: userData rows become selected 1 and
    	// otherData rows selected 0.
    	channelDao.clearFeedTable(userData,otherData);
    }

    public void deleteChannel(String channelId, String status) {
        // Removes only the row matching both id and selected flag, e.g. status "1" deletes it from
        // the user list only; the boolean result is dropped.
        channelDao.deleteCache("id= ? and selected= ?", new String[]{channelId,status});
    }

    /**
     * 获取用户选择的频道
     */
    public List<ChannelItem> getUserChannel() {
        // Each map holds column names to strings, with NULL already turned into "".
        Object cacheList = channelDao.listCache("selected= ?", new String[]{"1"});
        if (cacheList != null && !((List)cacheList).isEmpty()) {
            // Remembered for getOtherChannel, which then stops falling back to defaults.
            userExist = true;
            List<ChannelItem> list = new ArrayList<ChannelItem>();
            int count = ((List) cacheList).size();
            for (int i = 0; i < count; i++) {
                ChannelItem navigate = new ChannelItem();
                // id, orderId, selected and nodetype are parsed without a fallback, so these
                // columns must hold numeric text or Integer.valueOf throws.
                navigate.setId(Integer.valueOf(((List<Map<String, String>>) cacheList).get(i).get("id")));
                navigate.setName(((List<Map<String, String>>) cacheList).get(i).get("name"));
                navigate.setOrderId(Integer.valueOf(((List<Map<String, String>>) cacheList).get(i).get("orderId")));
                navigate.setSelected(Integer.valueOf(((List<Map<String, String>>) cacheList).get(i).get("selected")));
                navigate.setNodeType(Integer.valueOf(((List<Map<String, String>>) cacheList).get(i).get("nodetype")));
                // When JsonUtils.checkStringIsNull rejects the stored text, fixed defaults apply:
                // 0 for articleType and articleId, 1 for ratio, 4 button rows and 2 button
                // columns.
                navigate.setArticleType(Integer.valueOf(
                        JsonUtils.checkStringIsNull(((List<Map<String, String>>) cacheList).get(i).get("articleType")) ?
                                ((List<Map<String, String>>) cacheList).get(i).get("articleType") : "0"));
                navigate.setArticleId(Integer.valueOf(
                        JsonUtils.checkStringIsNull(((List<Map<String, String>>) cacheList).get(i).get("articleId")) ?
                                ((List<Map<String, String>>) cacheList).get(i).get("articleId") : "0"));
                navigate.setUrl(((List<Map<String, String>>) cacheList).get(i).get("url"));
                navigate.setNodePic(((List<Map<String, String>>) cacheList).get(i).get("nodepic"));
                navigate.setExtraId(((List<Map<String, String>>) cacheList).get(i).get("extraId"));
                navigate.setRatio(
                        Double.valueOf(JsonUtils.checkStringIsNull(((List<Map<String, String>>) cacheList).get(i).get("ratio")) ?
                                ((List<Map<String, String>>) cacheList).get(i).get("ratio") : "1"));
                navigate.setButtonRowCount(Integer.valueOf(
                        JsonUtils.checkStringIsNull(((List<Map<String, String>>) cacheList).get(i).get("buttonRowCount")) ?
                                ((List<Map<String, String>>) cacheList).get(i).get("buttonRowCount") : "4"));
                navigate.setButtonColumnCount(Integer.valueOf(
                        JsonUtils.checkStringIsNull(((List<Map<String, String>>) cacheList).get(i).get("buttonColumnCount")) ?
                                ((List<Map<String, String>>) cacheList).get(i).get("buttonColumnCount") : "2"));
                list.add(navigate);
            }
            return list;
        }
        // initDefaultChannel only logs, so the result is whatever defaultUserChannels holds; the
        // shown code creates it empty.
        initDefaultChannel();
        return defaultUserChannels;
    }

    private void initDefaultChannel() {
        Log.d("deleteAll", "deleteAll");
    }

    /**
     * 获取其他（未选中）频道
     */
    public List<ChannelItem> getOtherChannel() {
        Object cacheList = channelDao.listCache("selected= ?", new String[]{"0"});
        List<ChannelItem> list = new ArrayList<ChannelItem>();
        if (cacheList != null && !((List)cacheList).isEmpty()) {
            int count = ((List) cacheList).size();
            for (int i = 0; i < count; i++) {
                ChannelItem navigate = new ChannelItem();
                navigate.setId(Integer.valueOf(((List<Map<String, String>>) cacheList).get(i).get("id")));
                navigate.setName(((List<Map<String, String>>) cacheList).get(i).get("name"));
                navigate.setOrderId(Integer.valueOf(((List<Map<String, String>>) cacheList).get(i).get("orderId")));
                navigate.setSelected(Integer.valueOf(((List<Map<String, String>>) cacheList).get(i).get("selected")));
                // Here only nodetype has a fallback; articleType and articleId are parsed
                // directly, and ratio and the button counts are not read, so they are left unset
                // on these items.
                navigate.setNodeType(Integer.valueOf(
                        JsonUtils.checkStringIsNull(((List<Map<String, String>>) cacheList).get(i).get("nodetype")) ?
                                ((List<Map<String, String>>) cacheList).get(i).get("nodetype") : "0"));
                navigate.setUrl(((List<Map<String, String>>) cacheList).get(i).get("url"));
                navigate.setExtraId(((List<Map<String, String>>) cacheList).get(i).get("extraId"));
                navigate.setNodePic(((List<Map<String, String>>) cacheList).get(i).get("nodepic"));
                navigate.setArticleType(Integer.valueOf(((List<Map<String, String>>) cacheList).get(i).get("articleType")));
                navigate.setArticleId(Integer.valueOf(((List<Map<String, String>>) cacheList).get(i).get("articleId")));
                list.add(navigate);
            }
            return list;
        }
        // If getUserChannel found stored user channels, an empty other list is returned as is
        // rather than replaced by defaults.
        if (userExist) {
            return list;
        }
        cacheList = defaultOtherChannels;
        return (java.util.List<ChannelItem>) cacheList;
    }

    /**
     * 保存用户频道到数据库
     *
     * @param userList
     */
    public void saveUserChannel(List<ChannelItem> userList) {
        // addCache marks each item selected 1 and numbers orderId from 0.
        channelDao.addCache(userList);
    }

    /**
     * 保存其他频道到数据库
     *
     * @param otherList
     */
    public void saveOtherChannel(List<ChannelItem> otherList) {
        // Goes through the same addCache, so these items are also stored with selected 1 and
        // orderIds restarting at 0.
        channelDao.addCache(otherList);
    }

    /**
     * 清空所有栏目
     */
    public void deleteAll() {
        channelDao.clearAll();
    }

    public void updateNameById(List<ChannelItem> userList) {
        if (userList == null || userList.isEmpty()) return;
        int count = userList.size();
        // Each rename is its own update statement with no transaction; items whose id has no row
        // change nothing.
        for (int i = 0; i < count; ++i){
            ChannelItem channel = userList.get(i);
            channelDao.updateNameById(channel.id, channel.name);
        }
    }
}
