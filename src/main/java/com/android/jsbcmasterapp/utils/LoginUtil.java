/*
 * Provides a shared LoginUtil instance through a holder class, plus a static check for an active
 * network connection. The instance is created on the first getInstance call, when the holder class
 * initialises.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

public class LoginUtil {

    public OnLoginListener loginListener;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    break;
                case 2:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void otherLogin(String uid, OnLoginListener loginListener){
    }

    /**
     * The JVM initialises this holder class once, on first access, so the instance is created
     * lazily and only once even across threads.
     */
    private static final class LoginUtilInstance{
        private static final LoginUtil instance = new LoginUtil();
    }

    public static LoginUtil getInstance(){
        return LoginUtilInstance.instance;
    }

    public interface OnLoginListener{
    }


    /**
     * 判断网络是否可用
     *
     * @param context
     * @return boolean  true 可用，false 不可用
     */
    public static boolean isNetworkAvailable(Activity context) {
        // The application context is used so that the system service lookup does not depend on the
        // activity's lifetime.
        Context mContext = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // Returns true as soon as any network reports CONNECTED; an empty or null list, or no
            // service, gives false.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
