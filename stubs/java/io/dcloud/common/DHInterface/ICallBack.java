/*
 * Stand-in for the DCloud uni-app SDK's ICallBack (not served by Maven Central): a result
 * callback with a code (1 = success) and data.
 */
package io.dcloud.common.DHInterface;

public interface ICallBack {
    Object onCallBack(int code, Object data);
}
