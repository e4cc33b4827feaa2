/*
 * Creates the app's SQLite file with its two tables for the DAOs to use. The version is fixed at
 * 1, and onUpgrade only reruns the create statements. Because they use IF NOT EXISTS, a rerun adds
 * missing tables but leaves the columns of existing ones unchanged, so a column added to either
 * statement does not reach an existing database.
 */
package com.android.jsbcmasterapp.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database: user channels (sort.ChannelDao) and programme appointments (AppointmentDBDao). */
public class OpenHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "jsbc.db";
    private final Context context;

    public OpenHelper(Context context) {
        // The null factory gives default cursors; onUpgrade runs only when an existing database
        // has a lower version number than the one passed here.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Safe to run again on an existing database (MyApplication calls it on each start). */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the autoincrement row key; id holds the channel's own id as text, separate from
        // _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT,"
                + " orderId INTEGER, selected TEXT, nodetype TEXT, nodepic TEXT, url TEXT, ratio TEXT, articleType INTEGER,"
                + " articleId TEXT, bannerStyle TEXT, buttonRowCount INTEGER, buttonColumnCount INTEGER, extraId TEXT)");
        // startTime is an integer and isRadio is 0 or 1, matching what AppointmentDBDao.insert
        // stores.
        db.execSQL("CREATE TABLE IF NOT EXISTS appointment (_id INTEGER PRIMARY KEY AUTOINCREMENT, nid TEXT, epgId TEXT,"
                + " channelId TEXT, extraId TEXT, isRadio INTEGER, programName TEXT, startTime INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
