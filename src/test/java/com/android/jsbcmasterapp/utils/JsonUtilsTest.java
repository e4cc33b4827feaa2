/*
 * Pins JsonUtils' lenient readers: a null value, a missing key or a null object read as "" or 0,
 * and a nested array comes back as its JSON text. A numeric string is parsed into an int.
 * validStringIsNull turns the &amp; entity into &, while the NoDecode variant keeps it.
 * checkStringIsNull is false for null, the empty string and the word "null".
 */
package com.android.jsbcmasterapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void missingAndNullKeysGiveDefaults() throws Exception {
        JSONObject json = new JSONObject("{\"a\":null}");
        assertEquals("", JsonUtils.validStringIsNull(json, "a"));
        assertEquals("", JsonUtils.validStringIsNull(json, "missing"));
        assertEquals(0, JsonUtils.validIntIsNull(json, "missing"));
        assertEquals(0L, JsonUtils.validLongIsNull(json, "a"));
        assertEquals("", JsonUtils.validStringIsNull(null, "a"));
    }

    @Test
    public void nestedValuesComeBackAsJsonTextAndNumbersFromText() throws Exception {
        JSONObject json = new JSONObject("{\"tabs\":[{\"moduleName\":\"home\"}],\"n\":\"12\",\"t\":\"a &amp; b\"}");
        JSONArray tabs = new JSONArray(JsonUtils.validStringIsNull(json, "tabs"));
        assertEquals("home", tabs.getJSONObject(0).getString("moduleName"));
        assertEquals(12, JsonUtils.validIntIsNull(json, "n"));
        assertEquals("a & b", JsonUtils.validStringIsNull(json, "t"));
        assertEquals("a &amp; b", JsonUtils.validStringIsNullNoDecode(json, "t"));
    }

    @Test
    public void checkStringIsNullRefusesEmptyAndTheWordNull() {
        assertFalse(JsonUtils.checkStringIsNull(null));
        assertFalse(JsonUtils.checkStringIsNull(""));
        assertFalse(JsonUtils.checkStringIsNull("null"));
        assertTrue(JsonUtils.checkStringIsNull("12"));
    }
}
