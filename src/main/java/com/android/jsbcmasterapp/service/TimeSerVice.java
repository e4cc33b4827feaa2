/*
 * Counts MyApplication.time down from 60 once per second on the main thread and stops the service
 * at 0. A new start resets the value to 60 and replaces the pending tick, so two starts never run
 * two countdowns at once.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.jsbcmasterapp.application.MyApplication;

/**
 * 验证码倒计时：发送验证码后在后台计 60 秒，MyApplication.time 为剩余秒数。
 */
public class TimeSerVice extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Pre-decrement: the tick that finds 1 sets it to 0 and stops, which is the 60th tick,
            // about 60 seconds after the start.
            if (--MyApplication.time > 0) {
                handler.postDelayed(this, 1000);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyApplication.time = 60;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
