/*
 * Uploads the file named by the start intent through MeBiz.upLoadImageQiNiu and broadcasts the
 * outcome within the app package. Only code 200 adds serverId and snapshot. Any other code sends
 * the action with no extras, so a missing serverId means the upload failed.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.utils.ToastUtils;

/**
 * 上传小程序选择的文件（fileType、filePath），结果通过广播 com.android.jsbcmasterapp.LOCALUPLOAD_ACTION
 * （serverId = 文件地址，snapshot = 预览图）发回；isShowProgressTips 为 1 时提示上传中。
 */
public class uploadFileService extends Service {
    public static final String ACTION = "com.android.jsbcmasterapp.LOCALUPLOAD_ACTION";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // START_NOT_STICKY below means the system does not redeliver this start with a null intent
        // after killing the service.
        int fileType = intent.getIntExtra("fileType", 0);
        String filePath = intent.getStringExtra("filePath");
        if (intent.getIntExtra("isShowProgressTips", 0) == 1) {
            ToastUtils.showShort(this, "上传中…");
        }
        MeBiz.getInstance().upLoadImageQiNiu(this, fileType, filePath, null, null, "", new OnHttpUpLoadQiNiuListener<String>() {
            @Override
            public void onResult(int code, String msg, String token, String domainName, String key, String url) {
                Intent result = new Intent(ACTION).setPackage(getPackageName());
                if (code == 200) {
                    // The callback's url becomes serverId and its key becomes snapshot.
                    result.putExtra("serverId", url).putExtra("snapshot", key);
                }
                sendBroadcast(result);
                stopSelf(startId);
            }

            // Upload progress is ignored; only the final result is broadcast.
            @Override
            public void onProgress(double percent) {
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
