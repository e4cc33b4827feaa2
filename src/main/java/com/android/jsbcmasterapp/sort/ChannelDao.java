/*
 * Persists channel lists in the SQLite table channel through OpenHelper and reads them back as
 * string maps. Writers copy each ChannelItem into ContentValues, stamping orderId from its list
 * position and selected as 1 or 0. Readers turn each row into a column-name-to-string map with
 * NULL replaced by an empty string, which ChannelManage converts back into items. addCache,
 * listCache and clearFeedTable wrap their work in a transaction, while deleteCache, updateCache
 * and viewCache close the database afterwards.
 */
package com.android.jsbcmasterapp.sort;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.db.OpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道管理 频道表
 *
 * 表名：channel
 */
public class ChannelDao {
    /**
     * Each method asks this helper for a database per call rather than holding one open.
     */
    private OpenHelper helper= null;
    public ChannelDao(Context context) {
        helper = new OpenHelper(context);
    }

    /**
     * 保存频道列表到数据库，所有频道标记为选中
     * <p>
     * 表结构 id,--唯一标识
     * name,--名称、标题
     * orderId,--本地排序
     * selected--是否默认选中栏
     */
    public boolean addCache(List<ChannelItem> cacheItems) {
        // Overwritten by every insert, so the result reflects only the last row; an empty list
        // returns false, and an exception returns false after the rollback.
        boolean addStatus = false; //添加数据库状态
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction(); //手动设置开始事务
        try {
            for (int i = 0; i < cacheItems.size(); i++) {
                ChannelItem item = cacheItems.get(i);
                // Mutates the caller's items: position i becomes orderId and each item is marked
                // selected, e.g. the third item gets orderId 2.
                item.setOrderId(i);
                item.setSelected(1);
                ContentValues contentValues = new ContentValues(); //内容值
                contentValues.put("name",item.getName());
                contentValues.put("id",item.getId());
                contentValues.put("orderId",item.getOrderId());
                contentValues.put("selected",item.getSelected());
                contentValues.put("nodetype",item.getNodeType());
                contentValues.put("nodepic",item.getNodePic());
                contentValues.put("url",item.getUrl());
                // Stored as text, e.g. a ratio of 1.5 becomes "1.5"; ChannelManage parses it back
                // with Double.valueOf.
                contentValues.put("ratio",String.valueOf(item.getRatio()));
                //类型100且有子栏目时存为10001
                if (100 == item.getArticleType() && null != item.getChild() && !item.getChild().isEmpty()) {
                    // For example, articleType 100 with two children is written as 10001, while
                    // 100 with a null or empty child list stays 100.
                    contentValues.put("articleType",10001);
                }else {
                    contentValues.put("articleType",item.getArticleType());
                }

                contentValues.put("articleId",item.getArticleId());
                contentValues.put("bannerStyle",item.bannerStyle);
                contentValues.put("buttonRowCount", item.buttonRowCount);
                contentValues.put("buttonColumnCount", item.buttonColumnCount);
                // A null or empty extraId is stored as "0", so this column is not left empty by
                // this writer.
                if(!TextUtils.isEmpty(item.extraId)) {
                    contentValues.put("extraId", item.extraId);
                } else {
                    contentValues.put("extraId", "0");
                }
                // insert returns the new row id, or -1 when SQLite rejects the row.
                long curWx = db.insert("channel", null, contentValues);
                addStatus = curWx == -1 ? false : true;
            }
            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception ex) {
            addStatus = false;
            ex.printStackTrace();
        } finally {
            if (db != null) {
                // The database is not closed here, unlike in deleteCache and updateCache.
                db.endTransaction(); //处理完成
            }
        }
        return addStatus;
    }
    /**
     * 清空所有频道。。。
     */
    public void clearAll(){
        final SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "delete from channel";
        // Removes every row in one statement, with no transaction and no result.
        db.execSQL(sql);
    }

    /**
     * Renames the rows whose id matches; zero matches changes nothing and reports nothing.
     */
    public void updateNameById(int id, String name) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "update channel set name=? where id=?";
        db.execSQL(sql, new Object[]{name, id});
    }

    /**
     * 删除数据
     */
    public boolean deleteCache(String selection, String[] selection_args) {
        // True only when at least one row was deleted; a null selection deletes all rows, and
        // exceptions are swallowed so a failure also returns false.
        boolean delStatus = false; //删除状态
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            int curWx = db.delete("channel", selection, selection_args);

            delStatus =  curWx > 0 ? true : false;//大于0，说明有数据
        } catch (Exception ex) {

        } finally {
            if (db != null) {
               // Once closed, the next call reopens the database through helper.
               db.close();
            }
        }
        return delStatus;
    }

    /**
     * 更新数据
     */
    public boolean updateCache(ContentValues contentValues, String selection, String[] selection_args) {
        // True only when at least one row changed; exceptions are swallowed and yield false.
        boolean updateStatus = false; //更新状态
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            int curWx = db.update("channel", contentValues, selection, selection_args);
            updateStatus =  curWx > 0 ? true : false;//大于0，说明有数据
        } catch (Exception ex) {

        } finally {
            if (db != null) {
                db.close();
            }
        }
        return updateStatus;
    }

    /**
     * 查看对应的条件数据
     */
    public Map<String, String> viewCache(String selection, String[] selection_args) {
        Map<String, String> oscReader = new HashMap<String, String>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // The first argument requests DISTINCT rows, and a null column list selects every
            // column.
            cursor = db.query(true, "channel", null, selection, selection_args, null, null, null, null);
            int length = cursor.getColumnCount();//获取数据库列的个数
            // All rows write into the same map, so with several matches each column keeps the
            // value from the last row; no match yields an empty map.
            while (cursor.moveToNext()) {
                for (int i = 0; i < length; i++) {//遍历根据列名获取列值封装到map中
                    String cols = cursor.getColumnName(i);
                    String value = cursor.getString(cursor.getColumnIndex(cols));
                    // Null column values become "", so callers get an empty string where the row
                    // holds NULL.
                    value = value == null ? "" : value;
                    oscReader.put(cols, value);
                }
            }
        } catch (Exception ex) {

        } finally {
            if (db != null) {
                db.close();
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return oscReader;
    }

    /**
     * 获取所有就是条件语句为null
     */
    public List<Map<String, String>> listCache(String selection, String[] selection_args) {
        List<Map<String, String>> cacheList = new ArrayList<Map<String, String>>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // The read runs inside a transaction that is ended in finally; the database stays open
            // here, unlike in viewCache.
            db.beginTransaction();//开始事务
            cursor = db.query(false, "channel", null, selection, selection_args, null, null, null, null);
            int length = cursor.getColumnCount();//获取列的个数，然后遍历
            while (cursor.moveToNext()) {
                // A fresh map per row, so the list has one entry per matching row in cursor order,
                // e.g. three selected channels give three maps.
                Map<String, String> oscReader = new HashMap<String, String>();
                for (int i = 0; i < length; i++) {//遍历根据列名获取列值封装到map中
                    String cols = cursor.getColumnName(i);
                    String value = cursor.getString(cursor.getColumnIndex(cols));
                    value = value == null ? "" : value;
                    oscReader.put(cols, value);
                }
                cacheList.add(oscReader);//放入list中
            }
            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return cacheList;
    }

    /**
     * 清空数据并批量写入数据
     */
    public void clearFeedTable(List<ChannelItem> userItem, List<ChannelItem> otherItem){
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and the sequence reset share the transaction with the inserts, so a rollback
        // also restores the old rows.
        db.beginTransaction();//开始事务
        String sql = "DELETE FROM channel;";
        db.execSQL(sql);
        // sqlite_sequence holds the last AUTOINCREMENT key per table; setting the channel entry to
        // 0 restarts that counter after the wipe.
        String resetId="update sqlite_sequence set seq=0 where name='channel'";
        db.execSQL(resetId);
        try {
            long flag;
            // User channels go first with selected 1 and orderId from 0; other channels follow
            // with selected 0 and orderId again from 0, e.g. two user items and one other item get
            // orderIds 0, 1 and 0.
            for (int i = 0; i < userItem.size(); i++) {
                ChannelItem item = userItem.get(i);
                item.setOrderId(i);
                item.setSelected(1);
                ContentValues contentValues = new ContentValues(); //内容值
                contentValues.put("name",item.getName());
                contentValues.put("id",item.getId());
                contentValues.put("orderId",item.getOrderId());
                contentValues.put("selected",item.getSelected());
                contentValues.put("url",item.getUrl());
                contentValues.put("nodepic",item.getNodePic());
                contentValues.put("nodetype",item.getNodeType());
                contentValues.put("ratio",String.valueOf(item.getRatio()));
                // Unlike addCache, articleType is stored as given, without the 10001 mapping.
                contentValues.put("articleType",item.getArticleType());
                contentValues.put("articleId",item.getArticleId());
                contentValues.put("bannerStyle",item.bannerStyle);
                contentValues.put("buttonRowCount", item.buttonRowCount);
                contentValues.put("buttonColumnCount", item.buttonColumnCount);
                if(!TextUtils.isEmpty(item.extraId)) {
                    contentValues.put("extraId", item.extraId);
                } else {
                    contentValues.put("extraId", "0");
                }
                flag = db.insert("channel", null, contentValues);//-1表示添加失败
                flag = flag < -1 ? -1 : flag == -1 ? 0 : 1;
            }
            for (int i = 0; i < otherItem.size(); i++) {
                ChannelItem item = otherItem.get(i);
                item.setOrderId(i);
                item.setSelected(0);
                ContentValues contentValues = new ContentValues(); //内容值
                contentValues.put("name",item.getName());
                contentValues.put("id",item.getId());
                contentValues.put("orderId",item.getOrderId());
                contentValues.put("selected",item.getSelected());
                contentValues.put("url",item.getUrl());
                contentValues.put("nodepic",item.getNodePic());
                contentValues.put("nodetype",item.getNodeType());
                contentValues.put("ratio",String.valueOf(item.getRatio()));
                contentValues.put("articleType",item.getArticleType());
                contentValues.put("articleId",item.getArticleId());
                contentValues.put("bannerStyle",item.bannerStyle);
                contentValues.put("buttonRowCount", item.buttonRowCount);
                contentValues.put("buttonColumnCount", item.buttonColumnCount);
                if(!TextUtils.isEmpty(item.extraId)) {
                    contentValues.put("extraId", item.extraId);
                } else {
                    contentValues.put("extraId", "0");
                }
                flag = db.insert("channel", null, contentValues);//-1表示添加失败
                flag = flag < -1 ? -1 : flag == -1 ? 0 : 1;
            }
            db.setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (db != null) {
                db.endTransaction(); //处理完成
            }
        }
    }

    private void revertSeq(){}
}
