/*
 * Stand-in for Huawei HMS Scan Kit's ScanUtil (device service, not served by Maven Central).
 * No scanner is available here: startScan starts nothing and returns an error code.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final int ERROR_UNAVAILABLE = 1;

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        return ERROR_UNAVAILABLE;
    }
}
