package com.android.jsbcmasterapp.utils;

import android.content.Context;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGInfoBean;
import com.android.jsbcmasterapp.utils.db.AppointmentDBDao;

/**
 * Programme appointments: a booked EPG entry is kept in the database (its nid is the id of a
 * JPush local notification set for the programme's start). The notification carries the entry as
 * JSON with "nid"; opening it goes through RedirectUtil.pushData to the radio or TV detail.
 */
public class AppointmentUtils {
    private static final AppointmentUtils instance = new AppointmentUtils();
    private final AppointmentDBDao dao = new AppointmentDBDao();

    public static AppointmentUtils getInstance() {
        return instance;
    }

    /** false when the programme has started or is booked already. */
    public boolean addAppointment(Context context, String date, EPGDetailBean bean, EPGInfoBean info) {
        if (bean == null || bean.ID == null || bean.timeStamp <= System.currentTimeMillis()) {
            ToastUtils.showShort(context, "节目已开始，无法预约");
            return false;
        }
        if (dao.queryNidByEpgId(bean.ID) != null) return false;
        if (info != null) {
            if (bean.channelId == null) bean.channelId = info.channelId;
            if (bean.channelName == null) bean.channelName = info.channelName;
        }
        bean.nid = String.valueOf(bean.ID.hashCode() & 0x7fffffff);
        if (dao.insert(bean, date) == -1) return false;
        MyApplication.setLocalPush(context, "您预约的节目开始了", bean.ProgramName, HomBiz.gson.toJson(bean),
                Long.parseLong(bean.nid), bean.timeStamp);
        ToastUtils.showShort(context, "预约成功");
        return true;
    }

    public void cancalAppointment(Context context, EPGDetailBean bean, int index) {
        if (bean == null || bean.ID == null) return;
        String nid = dao.queryNidByEpgId(bean.ID);
        if (nid != null) MyApplication.cancelLocalPush(context, Long.parseLong(nid));
        dao.deleteByEpgId(bean.ID);
        bean.nid = null;
        ToastUtils.showShort(context, "已取消预约");
    }
}
