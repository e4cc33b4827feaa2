/*
 * Verifies, with the plain Robolectric runner instead of AppRun's, that starting the manifest's
 * application sets the static helper, parses the module tree whose root is the tab module mapped
 * to TabFragment, and fixes the startup URL. The test body only reads static fields, so it relies
 * on the application's creation having run before the test method.
 */
package com.android.jsbcmasterapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application starts from the manifest and reads assets/config.json. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndReadsTheConfig() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(MyApplication.helper);
        assertNotNull(ModuleConfig.moduleBean);
        assertEquals("tab", ModuleConfig.moduleBean.root);
        assertEquals("com.android.jsbcmasterapp.tab.TabFragment", ModuleConfig.modulesMap.get("tab").vcClassName);
        assertEquals("http://127.0.0.1:18080/appSetting?appType=2", Urls.STARTUP);
    }
}
