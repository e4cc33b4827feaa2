package com.android.jsbcmasterapp.utils.retrofit;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

public class FileUtils {
    /** The download target for the url: its last path segment in external storage (app files when not mounted). */
    public static File createFile(Activity context, String urlPath) {
        String name = urlPath.substring(urlPath.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        File file = new File(dir, name);
        if (file.exists()) file.delete();
        return file;
    }
}
