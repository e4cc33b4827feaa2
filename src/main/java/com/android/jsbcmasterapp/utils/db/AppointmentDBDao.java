/*
 * Reads, adds and removes rows of the appointment table, looked up and removed by EPG entry id.
 * Each call opens the database through MyApplication.helper, and the column names here must match
 * the CREATE TABLE in OpenHelper.
 */
package com.android.jsbcmasterapp.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;

/** Booked programmes (table appointment of OpenHelper). */
public class AppointmentDBDao {

    private SQLiteDatabase db() {
        return MyApplication.helper.getWritableDatabase();
    }

    /** The appointment id (nid) booked for the EPG entry, or null. */
    public String queryNidByEpgId(String epgId) {
        if (epgId == null) return null;
        // The cursor is closed by try-with-resources; if several rows share an epgId, the first
        // one returned is used.
        try (Cursor c = db().query("appointment", new String[]{"nid"}, "epgId=?", new String[]{epgId}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public long insert(EPGDetailBean bean, String data) {
        ContentValues v = new ContentValues();
        v.put("nid", bean.nid);
        v.put("epgId", bean.ID);
        v.put("channelId", bean.channelId);
        v.put("extraId", bean.extraId);
        v.put("isRadio", bean.isRadio ? 1 : 0);
        v.put("programName", bean.ProgramName);
        v.put("startTime", bean.timeStamp);
        v.put("data", data);
        // Returns the new row id, or -1 when SQLite reports an error.
        return db().insert("appointment", null, v);
    }

    public int deleteByEpgId(String epgId) {
        // Returns how many rows were removed, 0 when none matched.
        return db().delete("appointment", "epgId=?", new String[]{epgId});
    }
}
