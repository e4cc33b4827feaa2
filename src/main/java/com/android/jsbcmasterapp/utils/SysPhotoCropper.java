/*
 * Runs a two-step flow. cropForCamera or cropForGallery starts an outside activity, and the host
 * Activity must pass its onActivityResult to handlerOnActivtyResult. That handler launches the
 * system crop intent and finally reports through the callback. Camera and crop output go to fixed
 * files in the cache folder, shared through a FileProvider, so each run overwrites the last. A
 * device without a cropper gets the uncropped picture.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/** Takes a photo or picks one from the gallery, then crops it square with the system cropper. */
public class SysPhotoCropper {
    /**
     * handlerOnActivtyResult matches on these codes, so the host must not use them for other
     * results.
     */
    public static final int REQUEST_CAMERA = 1001, REQUEST_GALLERY = 1002, REQUEST_CROP = 1003;
    private final Activity activity;
    private final PhotoCropCallBack callBack;
    private final File cameraFile, cropFile;

    public SysPhotoCropper(Activity activity, PhotoCropCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        // Falls back to the internal cache when external storage is unavailable.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        cameraFile = new File(dir, "camera.jpg");
        cropFile = new File(dir, "crop.jpg");
    }

    private Uri shared(File f) {
        // The authority is the package name plus ".fileProvider"; getUriForFile throws when no
        // provider with that authority covers the file.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", f);
    }

    public void cropForCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, shared(cameraFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    public void cropForGallery() {
        start(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY);
    }

    private void start(Intent intent, int code) {
        try {
            activity.startActivityForResult(intent, code);
        } catch (Exception e) {
            // No app can handle the intent; the failure goes to the callback instead of being
            // thrown.
            callBack.onFailed("无法打开");
        }
    }

    public void handlerOnActivtyResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is dropped, and the callback gets neither call.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CAMERA) {
            // The camera wrote into cameraFile through EXTRA_OUTPUT, so that file's Uri, not the
            // returned data, is the crop source.
            crop(shared(cameraFile));
        } else if (requestCode == REQUEST_GALLERY) {
            if (data == null || data.getData() == null) callBack.onFailed("未选择图片");
            else crop(data.getData());
        } else if (requestCode == REQUEST_CROP) {
            if (cropFile.exists()) callBack.onPhotoCropped(Uri.fromFile(cropFile));
            else callBack.onFailed("裁剪失败");
        }
    }

    private void crop(Uri source) {
        // Deleting first means the later exists() check shows whether this crop actually produced
        // a file.
        cropFile.delete();
        Uri output = shared(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(source, "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 600).putExtra("outputY", 600).putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .putExtra("outputFormat", "JPEG")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The clip data carries the output Uri, so the read and write grant flags also cover the
        // output Uri, not only the data Uri.
        intent.setClipData(ClipData.newRawUri(null, output));
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            // no cropper on the device: use the picture as it is
            callBack.onPhotoCropped(source);
        }
    }
}
