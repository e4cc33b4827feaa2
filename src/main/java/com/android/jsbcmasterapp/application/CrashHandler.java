/*
 * Installs itself as the process-wide uncaught-exception handler, keeping the handler it replaced.
 * Each crash is logged with the thread and package name and then passed on to that handler, so the
 * system's usual crash behaviour still follows.
 */
package com.android.jsbcmasterapp.application;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常监听：记录未捕获的异常，再交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // Without this check, a second init would store this object as defaultHandler, and a crash
        // would then call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // context is set in init before the handler is installed, so it is non-null whenever this
        // runs.
        Log.e(TAG, "uncaught exception in " + thread.getName() + " (" + context.getPackageName() + ")", ex);
        // When there was no earlier handler, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
