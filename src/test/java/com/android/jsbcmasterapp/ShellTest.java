package com.android.jsbcmasterapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;

/** S1-S9: start, guide, main shell, tabs, home, search. */
@RunWith(AppRun.Runner.class)
public class ShellTest extends AppRun {

    @Test
    public void coldStartFetchesSettingsAndOpensTheMainShell() {
        MainActivity main = startApp();
        assertNotNull(MyApplication.appVersionBean);
        assertTrue(Urls.ALL_CHANNEL.startsWith("http://127.0.0.1:18080/publish/"));
        assertEquals(false, main.isFinishing());
    }
}
