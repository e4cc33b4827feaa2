/*
 * Lets the web page pick any openable file and send it as a multipart upload, returning the
 * server's JSON reply or an error through the inherited mCallbackContext. The "onSubmit" action
 * runs chooseFile on the UI thread; on API 23+ it checks storage permission and either opens the
 * picker or requests the permission, and onRequestPermissionResult resumes at the picker after a
 * grant. onActivityResult turns the returned Uri into a File kept in the file field, and
 * uploadFile reads that field, signs the request with the current time and enqueues it. The
 * permission request and the picker both use request code 1.
 */
package com.eldero.android.jssdklib.upload;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.httputils.FileUploadService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.FileUtils;
import com.eldero.android.utilslibrary.JLog;
import com.eldero.android.utilslibrary.ToastUtils;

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

public class UploadPlugin extends BaseCordovaPlugin {

    private File file;

    @Override
    protected boolean execute(String action, JSONArray args) throws JSONException {
        // When the media flag is off, a toast is shown and false is returned, so no picker opens.
        if (!Constant.GOT_MEDIA_PLUGIN) {
            ToastUtils.showShort("\u5a92\u4f53\u8d44\u6e90\u7ec4\u4ef6\u672a\u88ab\u5f00\u542f");
            return false;
        }
        // Only "onSubmit" is handled and args are ignored; the picker flow is posted to the UI
        // thread.
        if ("onSubmit".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chooseFile();

                }
            });
            return true;
        }
        return false;
    }

    private void chooseFile() {
        // Runtime permissions start at API 23; below that the picker opens at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (cordova.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 已经拥有sd卡访问权限
                intentSelectFile();
            } else {
                // Request code 1 is matched in onRequestPermissionResult, which opens the picker
                // after a grant.
                cordova.requestPermission(this, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

        } else {
            // 6.0以下直接访问
            intentSelectFile();
        }
    }

    private void intentSelectFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        cordova.startActivityForResult(this, intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than OK, such as backing out of the picker, is reported as success with
        // result "cancel", so the page can tell it apart from errors.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Uri uri = intent.getData();
                // Clearing the field first means a file from an earlier pick is never uploaded
                // when this pick yields no Uri.
                file = null;
                if (null != uri) {
                    file = FileUtils.getFileFromUri(cordova.getActivity(), uri);
                }
                if (null == file || !file.exists()) {
                    mCallbackContext.error("file not found");
                    return;
                }
                uploadFile();
            }
        } else {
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

    private void uploadFile() {

        long time = System.currentTimeMillis();
        // The token is the MD5 of the millisecond timestamp followed by a fixed string; the same
        // timestamp is sent as its own field, so the server can rebuild the hash.
        String token = EncryptUtils.encryptMD5ToString(time + "YOUR_UPLOAD_SECRET");
        FileUploadService fileUploadService = RetrofitWrapper.intance.cerate(FileUploadService.class);
        Map<String, RequestBody> partMap = new HashMap<>();
        if (null != file && file.exists()) {
            // 创建 RequestBody，用于封装 构建RequestBody
            RequestBody RequestBodyfile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            String fileName = file.getName().toLowerCase();
            // The check runs on the lowercased name, so "Photo.JPG" passes; a name outside these
            // thirteen extensions ends with an error before any request is sent.
            if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".gif") ||
                    fileName.endsWith(".mp3") || fileName.endsWith(".mp4") || fileName.endsWith(".3gp") ||
                    fileName.endsWith(".doc") || fileName.endsWith(".docx") || fileName.endsWith(".xls")
                    || fileName.endsWith(".xlsx") || fileName.endsWith(".ppt") || fileName.endsWith(".pptx")
                    || fileName.endsWith(".pdf")) {
                // Retrofit writes each key as form-data; name="<key>", so the key "file\";
                // filename=\"a.pdf" yields name="file"; filename="a.pdf" in the part header.
                partMap.put("file\"; filename=\"" + file.getName(), RequestBodyfile);
            }else{
                ToastUtils.showShort("\u4e0d\u652f\u6301\u8be5\u7c7b\u578b\u6587\u4ef6\u4e0a\u4f20");
                mCallbackContext.error("unsupported file type");
                return;
            }
        }

        Call<String> call = fileUploadService.upload(Constant.JSSDK_UPLOAD, "YOUR_APP_ID", String.valueOf(time),
                token, partMap);//调用
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                JLog.v("==response==" + response.toString());
                String result = response.body();
                // Retrofit leaves body() null for unsuccessful responses, so a non-2xx reply ends
                // here.
                if(null == result){
                    ToastUtils.showShort("\u6587\u4ef6\u4fdd\u5b58\u5230\u4e91\u7aef\u5931\u8d25");
                    mCallbackContext.error("upload failed");
                    return;
                }
                try {
                    JLog.v("==body==" + response.body());
                    // The body is passed to the page unchanged; a body that is not a JSON object
                    // is reported as "invalid response".
                    JSONObject jsonObject = new JSONObject(response.body());
                    mCallbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mCallbackContext.error("invalid response");
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // Called on network or transport failure, when no response was received.
                ToastUtils.showShort("\u6587\u4ef6\u4fdd\u5b58\u5230\u4e91\u7aef\u5931\u8d25");
                mCallbackContext.error("upload failed");
            }
        });
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Only a grant for code 1 reopens the picker; a denial shows a toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            intentSelectFile();
        } else {
            ToastUtils.showShort("\u60a8\u5df2\u62d2\u7edd\u6743\u9650\uff0c\u65e0\u6cd5\u4f7f\u7528\u62cd\u6444\u7ec4\u4ef6");
        }
    }

}
