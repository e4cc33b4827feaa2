/*
 * Checks the storage the app keeps its data in. Values saved through Utils read back by key, with
 * the caller's default when a key is absent, and SpUtil gives 0 for an absent int. A serialized
 * list survives a write and read through an object file, and reading a missing file gives null.
 * Running the database helper's onCreate again on the existing "name" database leaves the channel
 * and appointment tables in place.
 */
package com.android.jsbcmasterapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.db.OpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Preferences, object files and the database schema the jobs keep their data in. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * The Robolectric application, which every test uses for preferences, files and the database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesReadBackWhatWasSavedOrTheDefault() {
        Utils.saveData(context, "k", "v");
        Utils.saveIntData(context, "i", 3);
        Utils.saveLongData(context, "l", 5L);
        Utils.saveBooleanData(context, "b", true);
        assertEquals("v", Utils.obtainData(context, "k", null));
        assertEquals(3, Utils.obtainIntData(context, "i", 0));
        assertEquals(5L, Utils.obtainLongData(context, "l", 0));
        assertTrue(Utils.obtainBooleanData(context, "b", false));
        assertEquals("d", Utils.obtainData(context, "absent", "d"));
        assertEquals(0, SpUtil.getInstance(context).getIntegerValue("absent"));
    }

    @Test
    public void objectFilesRoundTripAndAMissingFileReadsNull() {
        ArrayList<ChannelItem> list = new ArrayList<>();
        list.add(new ChannelItem(7, "要闻", 1, 1));
        Utils.writeObjectToFile(context, "index_tabs_test", list);
        // The object comes back as written, so element 0 can be cast to ChannelItem.
        ArrayList<?> back = (ArrayList<?>) Utils.readObjectFromFile(context, "index_tabs_test");
        assertEquals("要闻", ((ChannelItem) back.get(0)).name);
        assertNull(Utils.readObjectFromFile(context, "no_such_file"));
    }

    @Test
    public void schemaCreationRepeatsOnEveryStart() {
        // MyApplication.onCreate already ran it once on the "name" database; a second start repeats it.
        SQLiteDatabase db = context.openOrCreateDatabase("name", Context.MODE_PRIVATE, null);
        // Calling onCreate on a database that already has the tables must not throw; afterwards
        // exactly the two tables are found.
        MyApplication.helper.onCreate(db);
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('channel','appointment')", null);
        assertEquals(2, c.getCount());
        c.close();
        assertTrue(new OpenHelper(context).getReadableDatabase().isOpen());
    }
}
