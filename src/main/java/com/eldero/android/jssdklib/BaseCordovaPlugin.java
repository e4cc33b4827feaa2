package com.eldero.android.jssdklib;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the JS-SDK plugins: keeps the call's callback for the asynchronous answer and hands
 * the action on to execute(action, args).
 */
public abstract class BaseCordovaPlugin extends CordovaPlugin {
    protected CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        return execute(action, args);
    }

    protected abstract boolean execute(String action, JSONArray args) throws JSONException;
}
