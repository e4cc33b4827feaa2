/*
 * Lets the page record a short video or pick one from storage, upload it, and get back the
 * server's video path in a fixed JSON shape. "chooseVideo" shows a bottom sheet: item 0 goes
 * through a CAMERA permission check to the capture intent, and item 1 opens a video picker with no
 * permission check. Both results arrive in onActivityResult under VIDEO_CODE or TAKE_VIDEO_CODE.
 * There the Uri is resolved to a File stored in the file field, and uploadVideo checks
 * connectivity before upload signs and enqueues the multipart request. Permission requests use
 * code 1, distinct from both activity codes.
 */
package com.eldero.android.jssdklib.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.httputils.FileUploadService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.FileUtils;
import com.eldero.android.utilslibrary.NetworkUtils;
import com.eldero.android.utilslibrary.ToastUtils;
import com.eldero.android.widget.dialog.JmBottomSheetDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlugin extends BaseCordovaPlugin {
    /**
     * Request codes for the picker and the camera; onActivityResult treats results under either
     * code the same way.
     */
    public static int VIDEO_CODE = 111;
    public static int TAKE_VIDEO_CODE = 222;
    private File file;

    @Override
    protected boolean execute(String action, JSONArray args) throws JSONException {
        // When the media flag is off, only a toast is shown.
        if (!Constant.GOT_MEDIA_PLUGIN) {
            ToastUtils.showShort("\u5a92\u4f53\u8d44\u6e90\u7ec4\u4ef6\u672a\u88ab\u5f00\u542f");
            return true;
        }
        if ("chooseVideo".equals(action)) {
            //上传视频
            chooseVideo();
            return true;
        }
        return false;
    }

    private void chooseVideo() {
        // Index 0 records a video and index 1 picks one; any other index does nothing.
        new JmBottomSheetDialog.Builder(cordova.getActivity())
                .addItems(new String[]{"\u62cd\u89c6\u9891", "\u9009\u53d6\u89c6\u9891"})
                .setItemClickListener((dialog, which) -> {
                    switch (which) {
                        case 0: {
                            takeVideo();
                            break;
                        }
                        case 1: {
                            chooseLocalVideo();
                            break;
                        }
                    }
                }).create().show();
    }

    private void takeVideo() {
        // Only recording needs CAMERA permission; chooseLocalVideo asks for none.
        if (Build.VERSION.SDK_INT >= 23) {
            if (cordova.hasPermission(Manifest.permission.CAMERA)) {
                intentVideo();
            } else {
                // Code 1 is matched in onRequestPermissionResult, which starts the capture intent
                // after a grant.
                cordova.requestPermission(this, 1, Manifest.permission.CAMERA);
            }

        } else {
            // 6.0以下直接访问
            intentVideo();
        }
    }

    private void chooseLocalVideo() {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.setType("video/*");
        // createChooser with a null title lets the user choose which app handles the pick each
        // time.
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        cordova.startActivityForResult(this, wrapperIntent, VIDEO_CODE);
    }

    private void intentVideo() {

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 asks the camera app for high quality; 0 would be low.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // EXTRA_SIZE_LIMIT is in bytes, so this allows roughly 1000 MiB.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1048576011L);
        // EXTRA_DURATION_LIMIT is in seconds, so recording stops at 15 seconds.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        cordova.startActivityForResult(this, intent, TAKE_VIDEO_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            // A result under any other request code is ignored here.
            if (requestCode == VIDEO_CODE || requestCode == TAKE_VIDEO_CODE) {
                Uri uri = intent.getData();
                if (null != uri) {
                    file = FileUtils.getFileFromUri(cordova.getActivity(), uri);
                    uploadVideo();
                } else {
                    // With a null Uri nothing is uploaded and the page gets "no video data".
                    mCallbackContext.error("no video data");
                }
            }
        } else {
            // A cancelled or failed picker or camera is reported as success with result "cancel".
            JSONObject result = new JSONObject();
            try {
                result.put("result", "cancel");
                result.put("message", "\u7528\u6237\u5df2\u53d6\u6d88");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCallbackContext.success(result);
        }
    }

    private void uploadVideo() {
        // Connectivity is checked before any request is built; when offline, the page gets "upload
        // failed".
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff01");
            mCallbackContext.error("upload failed");
            return;
        }
        upload();
    }

    private void upload() {
        long time = System.currentTimeMillis();
        // The same signing as UploadPlugin: MD5 of the timestamp plus a fixed string, with the
        // timestamp sent alongside it.
        String token = EncryptUtils.encryptMD5ToString(time + "YOUR_UPLOAD_SECRET");
        FileUploadService fileUploadService = RetrofitWrapper.intance.cerate(FileUploadService.class);
        Map<String, RequestBody> partMap = new HashMap<>();
        if (file != null && file.exists()) {
            RequestBody RequestBodyfile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The key carries the filename into the part header as name="videofile";
            // filename="..."; no extension check is made here.
            partMap.put("videofile\"; filename=\"" + file.getName(), RequestBodyfile);
        }
        Call<String> call = fileUploadService.upload(Constant.JSSDK_FILEUP, "YOUR_APP_ID", String.valueOf(time),
                token, partMap);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                String imgbackstr = response.body();
                // A null body (from a non-2xx reply) or an empty body counts as failure.
                if (imgbackstr == null || "".equals(imgbackstr)) {
                    ToastUtils.showShort("\u89c6\u9891\u4fdd\u5b58\u5230\u4e91\u7aef\u5931\u8d25\uff01");
                    mCallbackContext.error("upload failed");
                    return;
                }
                try {
                    JSONObject imgbackjson = new JSONObject(imgbackstr);
                    // Missing fields fall back to "false" and "" and do not throw.
                    String result = imgbackjson.optString("result", "false");
                    String videoJson = imgbackjson.optString("videojson", "");
                    // For example, {"result":"true","videojson":"v/1.mp4"} becomes
                    // {"result":"true","picPath":"","videoPath":"v/1.mp4","audioPath":""}.
                    if ("true".equals(result)) {
                        JSONObject json = new JSONObject();
                        json.put("result", "true");
                        json.put("picPath", "");
                        json.put("videoPath", videoJson);
                        json.put("audioPath", "");
                        mCallbackContext.success(json);
                    } else if ("false".equals(result)) {
                        ToastUtils.showShort("\u89c6\u9891\u4fdd\u5b58\u5230\u4e91\u7aef\u5931\u8d25\uff01");
                        mCallbackContext.error("upload failed");
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object is reported as "upload failed".
                    e.printStackTrace();
                    mCallbackContext.error("upload failed");
                }

            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                ToastUtils.showShort("\u89c6\u9891\u4fdd\u5b58\u5230\u4e91\u7aef\u5931\u8d25\uff01");
                mCallbackContext.error("upload failed");
            }
        });
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Only a grant for code 1 starts the capture intent; a denial shows a toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            intentVideo();
        } else {
            ToastUtils.showShort("\u60a8\u5df2\u62d2\u7edd\u6743\u9650\uff0c\u65e0\u6cd5\u4f7f\u7528\u62cd\u6444\u7ec4\u4ef6");
        }
    }


}
