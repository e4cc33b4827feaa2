/*
 * Stand-in for Huawei HMS Scan Kit's HmsScanAnalyzerOptions (not served by Maven Central).
 * Holds no options; the app always uses the default ones.
 */
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public static class Creator {
        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
