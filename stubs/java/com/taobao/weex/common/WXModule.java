/*
 * Stand-in for Weex's WXModule (not served by Maven Central): base class of a native module
 * that pages call; the host forwards activity results and permission results to it.
 */
package com.taobao.weex.common;

import android.content.Intent;

public abstract class WXModule {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
