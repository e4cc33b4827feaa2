/*
 * Stand-in for the DCloud uni-app mini-program SDK's DCUniMPSDK (host runtime, not served by
 * Maven Central). There is no mini-program runtime here: initialisation reports false, releasing
 * a .wgt reports failure through the caller's callback, and startApp throws.
 */
package io.dcloud.feature.sdk;

import android.content.Context;

import io.dcloud.common.DHInterface.ICallBack;

import org.json.JSONObject;

public class DCUniMPSDK {
    public static final String NOT_AVAILABLE = "uni-app mini-program runtime not available";
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    public DCSDKInitConfig config;
    public IMenuButtonClickCallBack menuButtonClickCallBack;

    public interface IMenuButtonClickCallBack {
        void onClick(String type, String url);
    }

    public interface IDCUNIMPPreInitCallback {
        void onInitFinished(boolean isSuccess);
    }

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void setDefMenuButtonClickCallBack(IMenuButtonClickCallBack callBack) {
        menuButtonClickCallBack = callBack;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUNIMPPreInitCallback callback) {
        this.config = config;
        if (callback != null) callback.onInitFinished(false);
    }

    public void releaseWgtToRunPathFromePath(String appId, String wgtPath, ICallBack callBack) {
        if (callBack != null) callBack.onCallBack(-1, NOT_AVAILABLE);
    }

    public void startApp(Context context, String appId) {
        throw new IllegalStateException(NOT_AVAILABLE);
    }

    public void startApp(Context context, String appId, Class<?> splashClass, String redirectPath, JSONObject arguments) {
        throw new IllegalStateException(NOT_AVAILABLE);
    }
}
